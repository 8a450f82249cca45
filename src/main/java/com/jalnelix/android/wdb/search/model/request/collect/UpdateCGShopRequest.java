/*
 * Request body with a shop id, a shop note and a type string.
 */
package com.jalnelix.android.wdb.search.model.request.collect;

import java.io.Serializable;

public class UpdateCGShopRequest implements Serializable {

    public String shopId;
    public String shopNote;
    public String type;
}
