/*
 * Author of a saying, with a head image, a nickname and nested member details.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

public class AuthorInfo {
    public String userHeadUrl;
    public String userNickName;
    public MemberInfo memberInfo;
}
