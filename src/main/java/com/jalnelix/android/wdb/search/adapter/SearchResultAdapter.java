/*
 * Shows one list of the search process page, chosen by a type constant. setData picks that type's
 * list out of a SearchProcessItemResult into a shared list of mixed item classes. onBindViewHolder
 * looks at each item's class to fill one shared row layout, then wires a click to onItemClick.
 * onItemClick tracks the click with the adapter's current type, then opens the row's url or runs a
 * search for its name.
 */
package com.jalnelix.android.wdb.search.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.search.R;
import com.jalnelix.android.wdb.search.SearchTabConfig;
import com.jalnelix.android.wdb.search.model.response.SearchProcessItemResult;
import com.jalnelix.android.wdb.search.util.SearchUtil;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the search process page: type 0 the categories (picture and name, in a grid), type 1
 * the recommended words, type 2 the hot words. A row with a url opens it; a hot word, which has
 * none, is searched.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ItemHolder> {

    /**
     * Keys for the lists of SearchProcessItemResult; setData also stores the key, and it is sent
     * as the "type" tracking value.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_HOT = 2;

    /**
     * ARGB colors for the name text: dark grey normally, red for highlighted recommendations.
     */
    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_HIGHLIGHT = 0xFFF2270C;

    private final Activity activity;
    private int type = TYPE_CATEGORY;
    /**
     * Holds CategoryItem, RecommendItem or HotItem objects, copied from the result's list, so
     * binding branches on the class and not on type.
     */
    private final List<Object> items = new ArrayList<>();

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the list of result that belongs to type. A null result, or another type, empties the
     * tab.
     */
    public void setData(int type, SearchProcessItemResult result) {
        // The type is stored even when the result is null, so later clicks track the tab that was
        // asked for.
        this.type = type;
        items.clear();
        if (result != null) {
            List<?> source = null;
            switch (type) {
                case TYPE_CATEGORY:
                    source = result.getCategoryList();
                    break;
                case TYPE_RECOMMEND:
                    source = result.getRecList();
                    break;
                case TYPE_HOT:
                    source = result.getHotList();
                    break;
                // An unknown type leaves source null, so the list stays empty.
                default:
                    break;
            }
            if (source != null) {
                items.addAll(source);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wdb_search_view_process_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Rows are recycled, so the image, the flag and the text color are reset first; each
        // branch then turns on only what its item needs.
        Object item = items.get(position);
        holder.image.setVisibility(View.GONE);
        holder.flag.setVisibility(View.GONE);
        holder.name.setTextColor(COLOR_NORMAL);
        String name = null;
        String url = null;
        if (item instanceof SearchProcessItemResult.CategoryItem) {
            SearchProcessItemResult.CategoryItem category = (SearchProcessItemResult.CategoryItem) item;
            name = category.name;
            url = category.url;
            holder.image.setVisibility(View.VISIBLE);
            holder.image.load(category.pic);
        } else if (item instanceof SearchProcessItemResult.RecommendItem) {
            SearchProcessItemResult.RecommendItem recommend = (SearchProcessItemResult.RecommendItem) item;
            name = recommend.name;
            url = recommend.url;
            if (recommend.highlight) {
                holder.name.setTextColor(COLOR_HIGHLIGHT);
            }
            // A recommendation marked as an activity gets the flag with a fixed text.
            if (recommend.activity) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText("活动");
            }
        } else if (item instanceof SearchProcessItemResult.HotItem) {
            SearchProcessItemResult.HotItem hot = (SearchProcessItemResult.HotItem) item;
            // Hot words are ranked: "1 word", "2 word", ...
            name = hot.name;
            holder.name.setText((position + 1) + " " + hot.name);
            if (!TextUtils.isEmpty(hot.flag)) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText(hot.flag);
            }
        }
        // Hot words already got their ranked text above; the other kinds show the bare name.
        if (!(item instanceof SearchProcessItemResult.HotItem)) {
            holder.name.setText(name);
        }
        // Final copies for the listener; the position is the one at bind time, so a row at
        // position 2 tracks "2" when clicked.
        final String clickName = name;
        final String clickUrl = url;
        final int clickPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(clickName, clickUrl, clickPosition);
            }
        });
    }

    /**
     * Tracks the click, then acts on the row. If the url is set, it is opened. Otherwise, if the
     * name is set, it is searched on the all tab with the "process" source. If both are empty, the
     * click is only tracked.
     */
    private void onItemClick(String name, String url, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", String.valueOf(type));
        params.put("position", String.valueOf(position));
        WDUT.trackClickEvent("SS_process_item", params);
        if (!TextUtils.isEmpty(url)) {
            Nav.from(activity).toUri(url);
        } else if (!TextUtils.isEmpty(name)) {
            SearchUtil.searchShopAndGoodsIntent(activity, name, position, SearchTabConfig.ALL_TAB, "process");
        }
    }

    /**
     * Caches the three child views of the row layout, so they are not looked up again on each
     * bind.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final WdImageView image;
        final TextView name;
        final TextView flag;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.process_item_img);
            name = itemView.findViewById(R.id.process_item_name);
            flag = itemView.findViewById(R.id.process_item_flag);
        }
    }
}
