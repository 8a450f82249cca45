/*
 * Serializable user record holding a head image, a user id and a nickname, all strings.
 */
package com.jalnelix.android.wdb.search.model.response.saying;

import java.io.Serializable;

public class SayingUser implements Serializable {
    public String userHeadUrl;
    public String userId;
    public String userNickName;
}
