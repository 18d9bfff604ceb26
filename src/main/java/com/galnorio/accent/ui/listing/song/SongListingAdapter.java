/*
 * Feeds a RecyclerView with a shuffle header row at adapter position 0, followed by one row per
 * song's media metadata, so a song's list index is its adapter position minus one. updateSongs
 * replaces the list and redraws all rows, while updatePlayingIndex redraws only the previously and
 * newly highlighted rows. Binding fills in the title, album artist, formatted duration and a
 * circle-cropped album art image loaded with Glide, then tints the row if it is the playing one.
 * Clicks from both holder types go to the single listener set by the caller.
 */
package com.galnorio.accent.ui.listing.song;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.utils.CommonUtils;

import java.util.List;

public class SongListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private List<MediaMetadataCompat> listSongs;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Resolved once in the constructor so binding doesn't look up resources per row; activeColor
     * marks the playing row and normalColor every other row.
     */
    private int activeColor, normalColor;
    /**
     * Holds an adapter position, header included, because onBindViewHolder compares it directly
     * with position; -1 matches no row since positions start at 0.
     */
    private int playingIndex = -1;

    public SongListingAdapter(Context context) {
        this.context = context;
        activeColor = context.getResources().getColor(R.color.color_ruby);
        normalColor = context.getResources().getColor(R.color.color_primary_text);
    }

    /**
     * Keeps the caller's list reference as is, then rebinds every row because the size and order
     * may both have changed.
     */
    public void updateSongs(List<MediaMetadataCompat> listSongs) {
        this.listSongs = listSongs;
        notifyDataSetChanged();
    }

    /**
     * Notifies the old position before overwriting it so the formerly playing row is rebound and
     * loses its highlight, then notifies the new one; moving from 3 to 5 rebinds rows 3 and 5
     * only.
     */
    public void updatePlayingIndex(int playingIndex) {
        notifyItemChanged(this.playingIndex);
        this.playingIndex = playingIndex;
        notifyItemChanged(this.playingIndex);
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // viewType comes from getItemViewType, which yields only the header type at position 0 and
        // the item type elsewhere.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_song_lisitng_header, parent, false);
                holder = new HeaderViewHolder(itemView);
                break;

            case VIEW_TYPE_ITEM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_song, parent, false);
                holder = new ItemViewHolder(itemView);
                break;

            default:
                throw new IllegalArgumentException("Invalid view type : " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Position 0 is the shuffle header, so songs are offset by one
            MediaMetadataCompat currentSong = listSongs.get(position - 1);

            itemViewHolder.tvSongTitle.setText(currentSong.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            itemViewHolder.tvArtistName.setText(currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
            // Duration is read as a long in milliseconds and handed to the formatter for display.
            itemViewHolder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(currentSong.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));

            // The placeholder shows until the art loads, and the circle crop is applied to the
            // loaded image.
            Glide.with(context)
                    .load(currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_circle))
                    .apply(RequestOptions.circleCropTransform())
                    .into(itemViewHolder.ivAlbumCover);

            // Both outcomes of activeItem set every styled view, so a recycled holder never keeps
            // a stale highlight from its previous row.
            activeItem(itemViewHolder, playingIndex == position);
        } else {
            throw new IllegalArgumentException("Invalid holder instance : " + holder);
        }
    }

    /**
     * Sets the play icon's visibility and all text and icon tints in either state, showing the
     * play icon only on the active row.
     */
    private void activeItem(ItemViewHolder itemViewHolder, boolean shouldActive) {
        itemViewHolder.ivPlayIcon.setVisibility(shouldActive ? View.VISIBLE : View.GONE);
        itemViewHolder.tvSongTitle.setTextColor(shouldActive ? activeColor : normalColor);
        itemViewHolder.tvArtistName.setTextColor(shouldActive ? activeColor : normalColor);
        itemViewHolder.tvSongDuration.setTextColor(shouldActive ? activeColor : normalColor);
        itemViewHolder.ivMenuIcon.setColorFilter(shouldActive ? activeColor : normalColor);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, not even the header; otherwise there is one extra row for
        // the header, so 3 songs give 4 rows and an empty list gives only the header.
        return listSongs == null ? 0 : listSongs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSongTitle, tvArtistName, tvSongDuration;
        ImageView ivAlbumCover, ivMenuIcon, ivPlayIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvSongTitle = itemView.findViewById(R.id.tv_song_title);
            tvArtistName = itemView.findViewById(R.id.tv_artist_name);
            tvSongDuration = itemView.findViewById(R.id.tv_song_duration);
            ivMenuIcon = itemView.findViewById(R.id.iv_menu_icon);
            ivAlbumCover = itemView.findViewById(R.id.iv_album_cover);
            ivPlayIcon = itemView.findViewById(R.id.iv_play_icon);

            // The menu icon and the whole row share the same onClick, and the clicked View passed
            // on tells the listener which one was hit.
            ivMenuIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the holder is being removed or the data is awaiting layout;
            // the reported value drops the header offset, so adapter position 1 becomes song index
            // 0.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition() - 1);
        }
    }


    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rlShuffleHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            rlShuffleHeader = itemView.findViewById(R.id.rl_shuffle_header);
            rlShuffleHeader.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the raw adapter position, which is 0 here because getItemViewType makes only
            // position 0 a header.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
        }
    }
}
