/*
 * Holds the author search result that searchAllUser3 returns: a list of users, each with author
 * info, a collected flag, feed and fan counts and a talent badge. Unlike the other response
 * classes here, it does not implement Serializable.
 */
package com.jalnelix.android.wdb.search.model.response.user;

import java.util.List;

public class UserRes {

    public List<User> viewContainer;

    public static class User {

        public AuthorInfoBean authorInfo;
        public boolean isCollected;

        public static class AuthorInfoBean {

            public String name;
            public String id;
            public String headUrl;
            public String personalPageUrl;

            public CreatorTalentBean creatorTalent;

            public int totalFeedCount;
            public int fansCount;


            static public class CreatorTalentBean {
                public boolean ifTalent;
                public String info;
            }
        }
    }

}
