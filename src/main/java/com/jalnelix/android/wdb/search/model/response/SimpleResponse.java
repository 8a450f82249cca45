/*
 * Serializable response body whose only content is a success flag.
 */
package com.jalnelix.android.wdb.search.model.response;

import java.io.Serializable;

public class SimpleResponse implements Serializable{
    public boolean success;

}
