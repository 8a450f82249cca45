/*
 * Request body for both collectUser and cancelCollectUser, carrying only the followedUser string
 * through a getter and setter pair.
 */
package com.jalnelix.android.wdb.search.request;

import java.io.Serializable;

public class CollectUserRequest implements Serializable{
    private String followedUser;

    public String getFollowedUser() {
        return followedUser;
    }

    public void setFollowedUser(String followedUser) {
        this.followedUser = followedUser;
    }
}
