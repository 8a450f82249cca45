/*
 * Builds the "no more data" footer TextView, either with the default no-search-data string or with
 * a given message.
 */
package com.jalnelix.android.wdb.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.jalnelix.android.wdb.search.R;

public class FootViewFactory {

    public static TextView createFootView(Context context){
        return createFootView(context, context.getString(R.string.wdb_search_no_search_data));
    }

    public static TextView createFootView(Context context, String info){
        // Inflated with no parent, so the caller attaches the view and its layout params come from
        // wherever it is added.
        TextView tvFootView = (TextView)LayoutInflater.from(context).inflate(R.layout.wdb_search_view_no_more_data_footview, null);
        tvFootView.setText(info);
        return tvFootView;
    }

}
