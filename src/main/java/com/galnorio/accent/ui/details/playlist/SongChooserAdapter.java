/*
 * Shows a list of song metadata as RecyclerView rows for choosing songs, with title, album artist,
 * formatted duration and a circle-cropped cover. Each song whose title appears in a given list of
 * titles is marked with a check icon. The title list is supplied at construction, while the songs
 * arrive later through updateSongs, which rebinds every row. Clicks on a row or its check icon go,
 * with the adapter position, to an optional listener.
 */
package com.galnorio.accent.ui.details.playlist;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.utils.CommonUtils;

import java.util.List;

public class SongChooserAdapter extends RecyclerView.Adapter<SongChooserAdapter.ViewHolder> {

    private IRecyclerViewItemClickListener recyclerViewItemClickListener;
    private Context context;
    private List<MediaMetadataCompat> listSongs;
    /**
     * Songs are matched against this list by title string only, so two songs with the same title
     * are both shown as checked.
     */
    private List<String> listPlaylistSongTitles;

    SongChooserAdapter(Context context, List<String> listPlaylistSongTitles) {
        this.context = context;
        this.listPlaylistSongTitles = listPlaylistSongTitles;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Replaces the list reference and rebinds all rows instead of computing a diff. Before the
     * first call, getItemCount reports zero, so onBindViewHolder never reads a null list.
     */
    void updateSongs(List<MediaMetadataCompat> listSongs) {
        this.listSongs = listSongs;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_song_chooser, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaMetadataCompat currentSong = listSongs.get(position);

        holder.tvSongTitle.setText(currentSong.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        holder.tvArtistName.setText(currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
        // The duration is read as milliseconds and turned into display text by CommonUtils.
        holder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(currentSong.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));

        // The placeholder shows while the cover loads, and the loaded image is cropped to a
        // circle.
        Glide.with(context)
                .load(currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_circle))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.ivAlbumCover);

        // Both branches are needed because holders are recycled; without the else, a reused row
        // could keep a check from the song it showed before. INVISIBLE keeps the icon's space in
        // the layout.
        if(listPlaylistSongTitles.contains(currentSong.getString(MediaMetadataCompat.METADATA_KEY_TITLE))) {
            holder.ivCheckIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivCheckIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listSongs == null ? 0 : listSongs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSongTitle;
        TextView tvArtistName;
        TextView tvSongDuration;
        ImageView ivCheckIcon;
        ImageView ivAlbumCover;
        ConstraintLayout cslContentHolder;

        ViewHolder(View itemView) {
            super(itemView);

            tvSongTitle = itemView.findViewById(R.id.tv_song_title);
            tvArtistName = itemView.findViewById(R.id.tv_artist_name);
            tvSongDuration = itemView.findViewById(R.id.tv_song_duration);
            ivCheckIcon = itemView.findViewById(R.id.iv_check_icon);
            ivAlbumCover = itemView.findViewById(R.id.iv_album_cover);
            cslContentHolder = itemView.findViewById(R.id.csl_song_chooser_item_content_holder);

            // The row body and the check icon share one handler, and the listener receives the
            // clicked view so it can tell them apart.
            cslContentHolder.setOnClickListener(this);
            ivCheckIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION if the row is no longer bound to the
            // data set; such clicks are dropped, as are clicks while no listener is set.
            if(recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
