/*
 * Serializable data holder for one function entry: display name, identifier, icon and content
 * URLs, and flags marking it as buyer-only or seller-only.
 */
package com.jalnelix.android.wdb.search.model.response.mine;

import java.io.Serializable;

public class MineFunctionBean implements Serializable {

    public boolean onlyForBuyer;
    public String contentUrl;
    public String iconUrl;
    public boolean onlyForSeller;
    public String identifier;
    public String name;
}
