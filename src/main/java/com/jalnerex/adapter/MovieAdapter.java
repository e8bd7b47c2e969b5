/*
 * Adds one full-width loading row after HomeFilmAdapter's cards. The row counts in getItemCount
 * while isLoaderVisible is true and sits at position dataList.size(). Binding skips it, so only
 * real cards are filled and given a tap handler.
 */
package com.jalnerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.myapps.R;

import java.util.ArrayList;

/**
 * Grid cells for the paged lists, with a loading row (view type 0) after the last cell until
 * hideHeader removes it.
 */
public class MovieAdapter extends HomeFilmAdapter {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private boolean isLoaderVisible = true;

    public MovieAdapter(Context context, ArrayList<ItemFilm> dataList) {
        super(context, dataList, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The loading row needs no binding, so an empty anonymous holder is enough.
        if (viewType == VIEW_TYPE_LOADING) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_loading, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With 24 titles and the loader on, the count is 25 and position 24 is the loading row.
        return dataList.size() + (isLoaderVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * One-way: nothing turns the loader back on, so GridActivity makes a new adapter when it
     * starts over.
     */
    public void hideHeader() {
        isLoaderVisible = false;
        notifyDataSetChanged();
    }
}
