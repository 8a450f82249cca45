/*
 * Holds one video's record id, a separate video id, cover image, author id, and the adsk and spoor
 * strings.
 */
package com.jalnelix.android.wdb.search.model.response.shop;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    public String id;
    public String videoId;
    public String imgUrl;
    public String adsk;
    public String authorId;
    public String spoor;
}
