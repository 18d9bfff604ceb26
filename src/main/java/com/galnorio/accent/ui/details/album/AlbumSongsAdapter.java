/*
 * Shows an album's track list in a RecyclerView as one header row at position 0 followed by one
 * row per song, so every adapter position is one ahead of its list index. The owner sets the songs
 * with updateSongs, the header label color with updateSongsLabelColor and the current track with
 * updatePlayingIndex, and binding reads those fields. Clicks go back through the listener with the
 * header offset removed. The playing row's title, number, duration and menu icon use the active
 * color, and every other row uses the normal color.
 */
package com.galnorio.accent.ui.details.album;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SONG = 1;

    /**
     * Optional. Clicks are dropped while it is null.
     */
    private IRecyclerViewItemClickListener clickListener;
    /**
     * Owned list, filled by copying in updateSongs, so later changes to the caller's list do not
     * reach the adapter.
     */
    private List<MediaMetadataCompat> listSongs;
    private int labelColor;
    private int activeColor;
    private int normalColor;
    /**
     * Adapter position of the highlighted row, not a list index. -1 means no row matches. The song
     * at list index 2 sits at position 3.
     */
    private int playingIndex = -1;

    /**
     * Both colors are resolved once here, so a theme change needs a new adapter.
     */
    AlbumSongsAdapter(Context context, int labelColor) {
        this.labelColor = labelColor;
        listSongs = new ArrayList<>();
        activeColor = context.getResources().getColor(R.color.color_ruby);
        normalColor = context.getResources().getColor(R.color.color_primary_text);
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list is ignored and the previous songs stay. Otherwise the contents are replaced and
     * every row is rebound. An empty list leaves only the header.
     */
    public void updateSongs(List<MediaMetadataCompat> listSongs) {
        if (listSongs != null) {
            this.listSongs.clear();
            this.listSongs.addAll(listSongs);
            notifyDataSetChanged();
        }
    }

    /**
     * The header is always at position 0, so only that row is rebound.
     */
    void updateSongsLabelColor(int labelColor) {
        this.labelColor = labelColor;
        notifyItemChanged(0);
    }

    /**
     * Takes a list index. It rebinds the old row first so that row loses its highlight, then
     * stores the index plus one for the header and rebinds the new row. Passing 4 stores 5.
     */
    void updatePlayingIndex(int playingIndex) {
        notifyItemChanged(this.playingIndex);
        this.playingIndex = playingIndex + 1;
        notifyItemChanged(this.playingIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == VIEW_TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail_header, parent, false);
            holder = new HeaderViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_SONG) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail, parent, false);
            holder = new SongViewHolder(itemView);
        } else {
            throw new IllegalStateException("Invalid view type : " + viewType);
        }

        return holder;
    }

    /**
     * A header holder only gets the label color. A song holder reads the song at position - 1,
     * shows the position itself as the track number (position 1 shows "1" for the first song),
     * formats the duration and is highlighted when the position equals playingIndex.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.tvSongsLabel.setTextColor(labelColor);
        } else if (holder instanceof SongViewHolder) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            MediaMetadataCompat song = listSongs.get(position - 1);
            songViewHolder.tvSongNumber.setText(String.valueOf(position));
            songViewHolder.tvSongTitle.setText(song.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            songViewHolder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(song.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));
            activeItem(songViewHolder, playingIndex == position);
        } else {
            throw new IllegalStateException("Invalid instance : " + holder);
        }
    }

    private void activeItem(SongViewHolder songViewHolder, boolean shouldActive) {
        songViewHolder.tvSongTitle.setTextColor(shouldActive ? activeColor : normalColor);
        songViewHolder.tvSongNumber.setTextColor(shouldActive ? activeColor : normalColor);
        songViewHolder.tvSongDuration.setTextColor(shouldActive ? activeColor : normalColor);

        songViewHolder.ivMenuIcon.setColorFilter(shouldActive ? activeColor : normalColor);
    }

    /**
     * One more than the song count to make room for the header, so an empty list still gives 1.
     */
    @Override
    public int getItemCount() {
        return listSongs == null ? 0 : listSongs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_SONG;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvSongsLabel;

        HeaderViewHolder(View itemView) {
            super(itemView);

            tvSongsLabel = itemView.findViewById(R.id.tv_songs_label);
        }
    }

    /**
     * The menu icon and the content holder report to the same listener. The clicked view's id
     * tells them apart.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSongNumber;
        TextView tvSongTitle;
        TextView tvSongDuration;
        ImageView ivMenuIcon;
        RelativeLayout rlSongContentHolder;

        SongViewHolder(View itemView) {
            super(itemView);

            tvSongNumber = itemView.findViewById(R.id.tv_song_number);
            tvSongTitle = itemView.findViewById(R.id.tv_song_title);
            tvSongDuration = itemView.findViewById(R.id.tv_song_duration);
            ivMenuIcon = itemView.findViewById(R.id.iv_menu_icon);
            rlSongContentHolder = itemView.findViewById(R.id.rl_song_content_holder);

            ivMenuIcon.setOnClickListener(this);
            rlSongContentHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder has no current adapter position, for example while it
            // is being removed. Subtracting one turns position 3 into list index 2.
            if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onRecyclerViewItemClick(view, getAdapterPosition() - 1);
            }
        }
    }
}
