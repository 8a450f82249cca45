/*
 * Stand-in for the maker's transaction library: its SKU picker (add to cart) is a host page, so
 * showSkuDialog starts it by route, ACTION_VIEW wdb://sku?itemId=..&quantity=..&... , from the
 * application context.
 */
package com.jalnelix.transaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fenvolin.Globals;

import java.util.Map;

public class WdTransaction {
    private static final WdTransaction INSTANCE = new WdTransaction();

    public static WdTransaction getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the SKU picker of the item with the quantity. The three flags go on the route unchanged
     * (their meaning is the host page's); extra (every caller passes null) adds its entries.
     */
    public void showSkuDialog(String itemId, String quantity, boolean addToCart, Map<String, String> extra,
                              boolean buyNow, boolean fromCart) {
        Uri.Builder uri = Uri.parse("wdb://sku").buildUpon()
                .appendQueryParameter("itemId", itemId)
                .appendQueryParameter("quantity", quantity)
                .appendQueryParameter("addToCart", String.valueOf(addToCart))
                .appendQueryParameter("buyNow", String.valueOf(buyNow))
                .appendQueryParameter("fromCart", String.valueOf(fromCart));
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Context context = Globals.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WdTransaction", "no SKU page: " + e.getMessage());
        }
    }
}
