package com.jalnerex.adapter;

import android.content.Context;

import com.jalnerex.item.ItemFilm;

import java.util.ArrayList;

/**
 * The featured row's cards, the same as the other home rows'.
 */
public class HomeFeaturedAdapter extends HomeFilmAdapter {

    public HomeFeaturedAdapter(Context context, ArrayList<ItemFilm> dataList, boolean ignored) {
        super(context, dataList, ignored);
    }
}
