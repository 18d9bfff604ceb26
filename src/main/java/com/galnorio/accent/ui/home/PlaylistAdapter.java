/*
 * Lists playlists with an initial letter, the name, a creation date and an optional overflow menu
 * icon. The two constructor flags decide whether the list is capped at three rows and whether the
 * menu icon is shown. Taps on a row or on its menu icon go to one shared listener together with
 * the adapter position.
 */
package com.galnorio.accent.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.utils.CommonUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    /**
     * When false, getItemCount caps the list at three rows.
     */
    private boolean shouldShowAllPlaylist;
    /**
     * Read once per holder in the ViewHolder constructor; it is fixed at construction, so recycled
     * holders stay consistent.
     */
    private boolean shouldShowOverflowMenu;
    private List<Playlist> listPlaylist;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public PlaylistAdapter(boolean shouldShowAllPlaylist,
                           boolean shouldShowOverflowMenu) {
        this.shouldShowAllPlaylist = shouldShowAllPlaylist;
        this.shouldShowOverflowMenu = shouldShowOverflowMenu;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Keeps the caller's list by reference and rebinds all rows, with no diff.
     */
    public void updatePlaylistItems(List<Playlist> listPlaylist) {
        this.listPlaylist = listPlaylist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_playlist, parent,
                false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = listPlaylist.get(position);
        // Uses the uppercased first character of the name. An empty name makes substring throw
        // StringIndexOutOfBoundsException.
        holder.tvAlphabetSymbol.setText(playlist.getName().substring(0, 1).toUpperCase());
        holder.tvPlaylistName.setText(playlist.getName());
        holder.tvCreatedOn.setText("Created on: " + CommonUtils.getDateFormat(playlist.getDateCreated()));
    }

    @Override
    public int getItemCount() {
        int count;
        if (listPlaylist == null) {
            count = 0;
        } else if (shouldShowAllPlaylist) {
            count = listPlaylist.size();
        } else {
            // Example: 5 playlists show 3 rows and 2 playlists show 2. With a null list the count
            // is 0 whatever the flags are.
            count = (listPlaylist.size() <= 3) ? listPlaylist.size() : 3;
        }
        return count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvAlphabetSymbol, tvPlaylistName, tvCreatedOn;
        ImageView ivMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAlphabetSymbol = itemView.findViewById(R.id.tv_alphabet_symbol);
            tvPlaylistName = itemView.findViewById(R.id.tv_playlist_name);
            tvCreatedOn = itemView.findViewById(R.id.tv_playlist_created_on);
            ivMenu = itemView.findViewById(R.id.iv_menu_icon);

            itemView.setOnClickListener(this);
            // The row and the menu icon share one handler. The listener tells them apart by the
            // clicked view.
            ivMenu.setOnClickListener(this);

            if (!shouldShowOverflowMenu) {
                // GONE also frees the icon's layout space, unlike INVISIBLE.
                ivMenu.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION while an update is pending; such a tap is ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
