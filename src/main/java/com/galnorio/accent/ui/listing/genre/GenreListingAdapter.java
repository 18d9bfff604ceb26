/*
 * Shows genres in a RecyclerView, each row with the genre name and its first letter in upper case,
 * and passes row taps on to a listener set from outside as adapter positions. updateGenre supplies
 * the list, which is kept by reference. Each ViewHolder finds its two text views once and listens
 * for taps on the whole row.
 */
package com.galnorio.accent.ui.listing.genre;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Genre;

import java.util.List;

public class GenreListingAdapter extends RecyclerView.Adapter<GenreListingAdapter.ViewHolder> {

    /**
     * Null until updateGenre is first called; getItemCount treats that as no rows, so
     * onBindViewHolder is not reached before then.
     */
    private List<Genre> listGenre;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public GenreListingAdapter() {
    }

    public void updateGenre(List<Genre> listGenre) {
        // Keeps the caller's list object itself, not a copy, and redraws every row.
        this.listGenre = listGenre;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_genre, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Genre currentGenre = listGenre.get(position);
        holder.tvGenreName.setText(currentGenre.getGenreName());
        // For the name Rock the symbol is R; for jazz it is J.
        holder.tvAlphabetSymbol.setText(currentGenre.getGenreName()
                .substring(0, 1).toUpperCase());
    }

    @Override
    public int getItemCount() {
        return listGenre == null ? 0 : listGenre.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvGenreName;
        TextView tvAlphabetSymbol;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGenreName = itemView.findViewById(R.id.tv_genre);
            tvAlphabetSymbol = itemView.findViewById(R.id.tv_alphabet_symbol);
            // The holder is the click listener for its whole row, so onClick covers any tap on it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps before a listener is set are ignored, and so are taps while a pending layout
            // gives NO_POSITION.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
