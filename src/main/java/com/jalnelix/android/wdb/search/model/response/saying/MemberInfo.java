/*
 * Member level and score, plus a string for the member H5 page.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

public class MemberInfo {
    public int level;
    public String memberInfoH5Url;
    public int score;
}
