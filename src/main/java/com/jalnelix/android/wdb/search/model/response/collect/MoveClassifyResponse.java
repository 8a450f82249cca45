/*
 * Serializable response with a success flag and a hasCollect flag.
 */
package com.jalnelix.android.wdb.search.model.response.collect;

import java.io.Serializable;

public class MoveClassifyResponse implements Serializable {

    public boolean success;
    public boolean hasCollect;
}
