/*
 * Feeds a RecyclerView that shows a playback queue as one header row followed by one row per queue
 * item. Callers push data through updateSongs and updatePlayingMediaId, and each of these rebinds
 * every row. Binding maps a row position p > 0 to queue index p - 1, looks the item's media id up
 * in MusicLibrary's metadata map, and fills in title, album artist, duration and a circle-cropped
 * cover loaded by Glide. The row whose media id equals the stored playing id gets the active tint
 * and shows the play icon. Taps on a row or its menu icon go to the registered click listener with
 * the raw adapter position.
 */
package com.galnorio.accent.ui.player;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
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
import com.galnorio.accent.service.MusicLibrary;
import com.galnorio.accent.utils.CommonUtils;

import java.util.List;

public class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int VIEW_HEADER = 1;
    private static final int VIEW_ITEM = 2;
    private List<MediaSessionCompat.QueueItem> listQueueItems;
    private Context context;
    private int activeColor;
    private int normalColor;
    /**
     * Compared with equals in onBindViewHolder, so a row is highlighted only when its media id
     * matches this text exactly.
     */
    private String playingId = "none";
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Resolves both tint colors once, so binding does not look them up again for every row.
     */
    QueueAdapter(Context context) {
        this.context = context;
        activeColor = context.getResources().getColor(R.color.color_ruby);
        normalColor = context.getResources().getColor(R.color.color_primary_text);
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Replaces the list reference and redraws all rows, so the header count follows the new size.
     */
    void updateSongs(List<MediaSessionCompat.QueueItem> listQueueItems) {
        this.listQueueItems = listQueueItems;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row both turns on the new playing row and turns off the one that played
     * before.
     */
    void updatePlayingMediaId(String mediaId) {
        this.playingId = mediaId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_HEADER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_queue_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
            case VIEW_ITEM: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_song, parent, false);
                holder = new ItemViewHolder(view);
                break;
            }


            default:
                throw new IllegalArgumentException("Invalid ViewType: " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // Counts queue items only, not the header: three items give "Queue (3)".
            String headerText = "Queue (" + listQueueItems.size() + ")";
            viewHolder.tvQueueHeader.setText(headerText);
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Position 0 is the header, so queue items start at index position - 1
            MediaSessionCompat.QueueItem queueItem = listQueueItems.get(position - 1);
            MediaMetadataCompat metadata = MusicLibrary.getMapMetadataById().get(queueItem.getDescription().getMediaId());

            // With no metadata for the id, a recycled holder keeps the text, cover and tint it
            // showed for its previous row.
            if (metadata != null) {
                viewHolder.tvSongTitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                viewHolder.tvArtistName.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
                viewHolder.tvSongDuration.setText(CommonUtils.milliSecondsToTimerString(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));

                Glide.with(context)
                        .load(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                        .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_circle))
                        .apply(RequestOptions.circleCropTransform())
                        .into(viewHolder.ivAlbumCover);

                // Runs on every bind, so a recycled holder drops any highlight left over from
                // another row.
                activeItem(viewHolder, playingId.equals(queueItem.getDescription().getMediaId()));
            }

        }
    }

    /**
     * Switches the whole row between the playing look (active tint, play icon visible) and the
     * normal look (normal tint, play icon GONE so it takes no space).
     */
    private void activeItem(ItemViewHolder holder, boolean shouldActive) {
        holder.ivPlayIcon.setVisibility(shouldActive ? View.VISIBLE : View.GONE);
        holder.tvSongTitle.setTextColor(shouldActive ? activeColor : normalColor);
        holder.tvSongDuration.setTextColor(shouldActive ? activeColor : normalColor);
        holder.tvArtistName.setTextColor(shouldActive ? activeColor : normalColor);
        holder.ivMenuIcon.setColorFilter(shouldActive ? activeColor : normalColor);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; in a three-item queue, positions 1 to 3 are items.
        return position == 0 ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so three items give 4 rows and an empty list gives the header
        // alone; before any list is set there are no rows, not even the header.
        return listQueueItems == null ? 0 : listQueueItems.size() + 1;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tvQueueHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);

            tvQueueHeader = itemView.findViewById(R.id.tv_queue_label);
        }
    }


    /**
     * Holds one song row; one handler serves taps on the whole row and on its menu icon, and the
     * listener tells them apart by the view it receives.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSongTitle;
        TextView tvArtistName;
        TextView tvSongDuration;
        ImageView ivAlbumCover;
        ImageView ivMenuIcon;
        ImageView ivPlayIcon;

        ItemViewHolder(View itemView) {
            super(itemView);

            tvSongTitle = itemView.findViewById(R.id.tv_song_title);
            tvArtistName = itemView.findViewById(R.id.tv_artist_name);
            tvSongDuration = itemView.findViewById(R.id.tv_song_duration);
            ivAlbumCover = itemView.findViewById(R.id.iv_album_cover);
            ivMenuIcon = itemView.findViewById(R.id.iv_menu_icon);
            ivPlayIcon = itemView.findViewById(R.id.iv_play_icon);

            itemView.setOnClickListener(this);
            ivMenuIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // RecyclerView returns NO_POSITION (-1) while the holder is not bound to an adapter
            // position; such a tap is ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position includes the header row, so the queue index is position - 1.
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
