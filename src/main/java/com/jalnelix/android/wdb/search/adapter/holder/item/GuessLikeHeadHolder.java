/*
 * Inflates the header row shown above the guessed-likes list; it holds no fields and binds no
 * data.
 */
package com.jalnelix.android.wdb.search.adapter.holder.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.search.R;

public class GuessLikeHeadHolder extends SearchItemBaseHolder {

    public GuessLikeHeadHolder(ViewGroup parent, LayoutInflater mLayoutInflater) {
        super(mLayoutInflater.inflate(R.layout.wdb_search_item_guess_like_header, parent, false));
    }
}
