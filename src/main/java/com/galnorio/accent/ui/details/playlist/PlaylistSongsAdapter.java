/*
 * RecyclerView adapter for playlist rows, each showing a title, album artist, formatted duration
 * and circular album cover, with at most one row marked as playing. updateSongs applies a diff
 * against the current rows, and updatePlayingSongIndex moves the highlight. Each ViewHolder
 * forwards clicks on the row or its menu icon to the listener set by the activity, which tells
 * them apart by the clicked view's id.
 */
package com.galnorio.accent.ui.details.playlist;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.util.DiffUtil;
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
import com.galnorio.accent.utils.diffutils.SongDiffUtil;

import java.util.ArrayList;
import java.util.List;

import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE;

public class PlaylistSongsAdapter extends RecyclerView.Adapter<PlaylistSongsAdapter.ViewHolder> {
    private Context context;
    /**
     * The adapter's own row list; updateSongs refills it rather than keeping the caller's list.
     */
    private List<MediaMetadataCompat> listSongs;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Row shown as playing, or -1 for none; onBindViewHolder compares each position with it.
     */
    private int playingIndex = -1;

    PlaylistSongsAdapter(Context context) {
        this.context = context;
        listSongs = new ArrayList<>();
    }

    void updateSongs(List<MediaMetadataCompat> listSongs) {
        if (listSongs != null) {
            // The diff compares the old contents with the new list before the contents are
            // replaced; a null list leaves everything unchanged.
            SongDiffUtil diffUtil = new SongDiffUtil(this.listSongs, listSongs);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtil);
            diffResult.dispatchUpdatesTo(this);

            // Copied element by element, so later changes to the caller's list do not alter the
            // rows.
            this.listSongs.clear();
            this.listSongs.addAll(listSongs);
        }
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void updatePlayingSongIndex(int playingIndex) {
        // Both the old and the new row are redrawn, so the old one loses the highlight and the new
        // one gains it; e.g. moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(this.playingIndex);
        this.playingIndex = playingIndex;
        notifyItemChanged(this.playingIndex);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_song, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaMetadataCompat currentSong = listSongs.get(position);
        holder.tvSongTitle.setText(currentSong.getString(METADATA_KEY_TITLE));
        holder.tvArtistName.setText(currentSong.getString(METADATA_KEY_ALBUM_ARTIST));
        // The duration is stored in milliseconds and formatted for display by CommonUtils.
        holder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(currentSong.getLong(METADATA_KEY_DURATION)));

        // Glide shows the placeholder until the cover loads and crops the image to a circle.
        Glide.with(context)
                .load(currentSong.getString(METADATA_KEY_ALBUM_ART_URI))
                .apply(RequestOptions.placeholderOf(R.drawable.ic_album_placeholder))
                .apply(RequestOptions.circleCropTransform())
                .into(holder.ivAlbumCover);

        // Runs on every bind, because a recycled holder would otherwise keep the previous row's
        // icon and colour.
        activeItem(holder, playingIndex == position);
    }

    /**
     * The playing row shows its play icon and a ruby title; other rows hide the icon and use the
     * primary text colour.
     */
    private void activeItem(ViewHolder holder, boolean shouldActive) {
        holder.ivPlayIcon.setVisibility(shouldActive ? View.VISIBLE : View.GONE);
        holder.tvSongTitle.setTextColor(shouldActive ? context.getResources().getColor(R.color.color_ruby) :
                context.getResources().getColor(R.color.color_primary_text));
    }

    @Override
    public int getItemCount() {
        return listSongs == null ? 0 : listSongs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSongTitle;
        TextView tvArtistName;
        TextView tvSongDuration;
        ImageView ivMenuIcon;
        ImageView ivAlbumCover;
        ImageView ivPlayIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSongTitle = (TextView) itemView.findViewById(R.id.tv_song_title);
            tvArtistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            tvSongDuration = (TextView) itemView.findViewById(R.id.tv_song_duration);
            ivMenuIcon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            ivAlbumCover = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            ivPlayIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);

            // The menu icon and the whole row share one handler; the listener tells them apart by
            // the clicked view's id.
            ivMenuIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while layout is pending; such
            // a tap is ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
