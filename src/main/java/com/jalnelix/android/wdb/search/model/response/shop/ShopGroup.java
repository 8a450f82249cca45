/*
 * Describes one shop group: its name, id, image, number of shops and a user profile with both
 * account and WeChat nickname and head image.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;

public class ShopGroup implements Serializable {
    public int shopNum;
    public String name;
    public String id;
    public String imgUrl;
    public UserInfo userInfo;

    /**
     * All profile fields, including userGender, are strings.
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userNickName;
        public String userHeadUrl;
        public String userIntro;
        public String userGender;
        public String weixinNickName;
        public String weixinHeadUrl;

    }

}
