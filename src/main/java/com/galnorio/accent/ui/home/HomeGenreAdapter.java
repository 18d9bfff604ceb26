/*
 * Shows genre names in a list and reports taps on a name to a shared click listener together with
 * the adapter position. The list is supplied through updateGenre, which triggers a full rebind;
 * until then the adapter is empty.
 */
package com.galnorio.accent.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Genre;

import java.util.List;

public class HomeGenreAdapter extends RecyclerView.Adapter<HomeGenreAdapter.ViewHolder> {

    private List<Genre> listGenre;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Stores the caller's list by reference rather than copying it. A full notifyDataSetChanged
     * then rebinds every row, because no diff is computed.
     */
    public void updateGenre(List<Genre> listGenre) {
        this.listGenre = listGenre;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_genre_home, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Genre genre = listGenre.get(position);
        holder.tvGenre.setText(genre.getGenreName());
    }

    @Override
    public int getItemCount() {
        // Before the first updateGenre call, or after a null is passed, the list is null and no
        // rows are shown.
        return listGenre == null ? 0 : listGenre.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvGenre;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGenre = itemView.findViewById(R.id.tv_genre);

            // Only the genre text view is clickable, not the whole row, so taps on the row outside
            // the text report nothing.
            tvGenre.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are skipped when no listener is set, or while the holder has no adapter
            // position because an update is pending.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
