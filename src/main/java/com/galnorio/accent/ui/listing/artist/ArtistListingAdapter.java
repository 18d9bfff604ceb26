/*
 * Binds a list of artists to rows showing the name, song count and album count, and reports row
 * taps to a listener the activity sets. updateArtists replaces the whole list and refreshes every
 * row; before the first update the adapter reports no items. Each ViewHolder registers itself as
 * its row's click handler and forwards the current adapter position.
 */
package com.galnorio.accent.ui.listing.artist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Artist;

import java.util.List;

/**
 * <p>
 * <b>Description :</b> adapter for listing artists <br/><br>
 */

public class ArtistListingAdapter extends RecyclerView.Adapter<ArtistListingAdapter.ViewHolder> {

    /**
     * Null until updateArtists is first called; getItemCount treats that as zero rows, so
     * onBindViewHolder is not reached with a null list.
     */
    private List<Artist> listArtists;
    private Context context;
    /**
     * Unset until the activity delivers data, so early taps are ignored by the check in onClick.
     */
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public ArtistListingAdapter(Context context) {
        this.context = context;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void updateArtists(List<Artist> listArtists) {
        this.listArtists = listArtists;
        // notifyDataSetChanged rebinds all rows, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_artist_listing_linear,
                parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Artist artist = listArtists.get(position);
        holder.tvArtistName.setText(artist.getArtistName());

        // Only a count equal to 1 takes the singular: 1 gives "1 song", while 0 or 3 give "0
        // songs" and "3 songs". The album count below follows the same rule.
        if (Integer.valueOf(artist.getSongCount()) == 1) {
            holder.tvSongCount.setText(artist.getSongCount() + " song");
        } else {
            holder.tvSongCount.setText(artist.getSongCount() + " songs");
        }

        if (Integer.valueOf(artist.getAlbumCount()) == 1) {
            holder.tvAlbumCount.setText(artist.getAlbumCount() + " album");
        } else {
            holder.tvAlbumCount.setText(artist.getAlbumCount() + " albums");
        }
    }

    @Override
    public int getItemCount() {
        return listArtists == null ? 0 : listArtists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivArtist;
        TextView tvArtistName;
        TextView tvSongCount;
        TextView tvAlbumCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivArtist = itemView.findViewById(R.id.iv_artist);
            tvSongCount = itemView.findViewById(R.id.tv_song_count);
            tvAlbumCount = itemView.findViewById(R.id.tv_album_count);
            tvArtistName = itemView.findViewById(R.id.tv_artist_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener may still be unset, and getAdapterPosition returns NO_POSITION while a
            // row is being removed or before layout catches up, so either case skips the callback.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                recyclerViewItemClickListener.onRecyclerViewItemClick(v, getAdapterPosition());
        }
    }
}
