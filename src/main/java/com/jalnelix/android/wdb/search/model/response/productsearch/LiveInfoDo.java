/*
 * Plain holder of live entry strings; unlike its neighbours it is not Serializable.
 */
package com.jalnelix.android.wdb.search.model.response.productsearch;

public class LiveInfoDo {
    public String id;
    public String liveTitle;
    public String liveImg;

    public String valuePoint;
    public String shopLogo;
    public String liveUrl;
}
