/*
 * Binds a list of ItemFilm to cards inflated from row_film_item, filling the image, the name and
 * the genre text, and loads the image with Picasso. The list is kept by reference and not copied.
 * A caller that adds to its own list and then calls notifyDataSetChanged therefore sees the new
 * cards. Taps go to the listener set by setOnItemClickListener. MovieAdapter builds its loading
 * row on top of these same methods.
 */
package com.jalnerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnerex.item.ItemFilm;
import com.jalnerex.myapps.R;
import com.jalnerex.util.RvOnClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A card for each title: its image, name and genre text. A tap reports the card's position.
 */
public class HomeFilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Protected so that MovieAdapter can inflate its loading row and count its extra row against
     * the same list.
     */
    protected final Context mContext;
    protected final ArrayList<ItemFilm> dataList;
    private RvOnClickListener clickListener;

    /**
     * Every caller passes false for the last argument, and nothing here depends on it.
     */
    public HomeFilmAdapter(Context context, ArrayList<ItemFilm> dataList, boolean ignored) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemRowHolder(LayoutInflater.from(mContext).inflate(R.layout.row_film_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemRowHolder holder = (ItemRowHolder) viewHolder;
        ItemFilm singleItem = dataList.get(position);
        holder.text.setText(singleItem.getName());
        holder.textGenre.setText(singleItem.getDuration());
        Picasso.get().load(singleItem.getImage()).into(holder.image);
        // The position is read when the card is tapped, not when it is bound, so a card that has
        // moved since binding reports where it is now. A tap with no listener set is dropped.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(RvOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView text, textGenre;

        ItemRowHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            textGenre = itemView.findViewById(R.id.textGenre);
        }
    }
}
