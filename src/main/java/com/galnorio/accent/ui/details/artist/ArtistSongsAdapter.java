/*
 * Shows songs in a RecyclerView, one row per MediaMetadataCompat, with title, album, duration and
 * a circular cover loaded by Glide. The owner supplies songs through updateSongs and marks the
 * playing row through updatePlayingMediaIndex. The adapter keeps that row as playingIndex and
 * reapplies the highlight on every bind. Row taps and menu-icon taps go to one listener, which
 * tells them apart by the clicked view.
 */
package com.galnorio.accent.ui.details.artist;

import android.content.Context;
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

public class ArtistSongsAdapter extends RecyclerView.Adapter<ArtistSongsAdapter.ViewHolder> {

    private List<MediaMetadataCompat> listSongs;
    private Context context;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Resolved once in the constructor from color resources, so binding needs no resource lookups.
     */
    private int activeColor, normalColor;

    /**
     * Position of the highlighted row in listSongs; -1 means no row is highlighted.
     */
    private int playingIndex = -1;

    public ArtistSongsAdapter(Context context) {
        this.context = context;
        activeColor = context.getResources().getColor(R.color.color_ruby);
        normalColor = context.getResources().getColor(R.color.color_primary_text);
    }

    public void updateSongs(List<MediaMetadataCompat> listSongs) {
        // The list is kept by reference and every row is rebound.
        this.listSongs = listSongs;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void updatePlayingMediaIndex(int newPlayingIndex) {
        // Both the old and the new row are refreshed so only one stays highlighted; moving from 2
        // to 5 rebinds rows 2 and 5.
        notifyItemChanged(playingIndex);
        playingIndex = newPlayingIndex;
        notifyItemChanged(playingIndex);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_song, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaMetadataCompat song = listSongs.get(position);
        holder.tvSongTitle.setText(song.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        holder.tvAlbumTitle.setText(song.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));


        try {
            // A duration that cannot be read as a number is logged, and the row's duration text is
            // left as it was.
            holder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(song.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Glide.with(context)
                .load(song.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_circle))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.ivAlbumCover);

        // Highlight state is set on every bind, active or not, because holders are recycled and
        // would otherwise keep another row's colors.
        activeItem(holder, position == playingIndex);
    }

    private void activeItem(ViewHolder holder, boolean shouldActive) {
        holder.ivPlayIcon.setVisibility(shouldActive ? View.VISIBLE : View.GONE);
        holder.tvSongTitle.setTextColor(shouldActive ? activeColor : normalColor);
        holder.tvSongDuration.setTextColor(shouldActive ? activeColor : normalColor);
        holder.tvAlbumTitle.setTextColor(shouldActive ? activeColor : normalColor);
        holder.ivMenuIcon.setColorFilter(shouldActive ? activeColor : normalColor);
    }

    @Override
    public int getItemCount() {
        // Before updateSongs is called the list is null and the adapter shows no rows.
        return listSongs == null ? 0 : listSongs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tvSongTitle, tvSongDuration, tvAlbumTitle;
        ImageView ivMenuIcon, ivAlbumCover, ivPlayIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSongTitle = itemView.findViewById(R.id.tv_song_title);
            tvSongDuration = itemView.findViewById(R.id.tv_song_duration);
            // The album title goes into the view with id tv_artist_name of the row layout.
            tvAlbumTitle = itemView.findViewById(R.id.tv_artist_name);
            ivMenuIcon = itemView.findViewById(R.id.iv_menu_icon);
            ivAlbumCover = itemView.findViewById(R.id.iv_album_cover);
            ivPlayIcon = itemView.findViewById(R.id.iv_play_icon);

            // The menu icon and the whole row both report through the same onClick, passing the
            // tapped view so the listener can check its id.
            ivMenuIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending;
            // such a tap is ignored, so the listener never receives -1.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
