/*
 * Shows folders in a RecyclerView, one row per folder with its name and path, and passes row taps
 * on to a listener set from outside as adapter positions. updateFolders replaces the adapter's own
 * list and redraws every row. Each ViewHolder looks up its two text views once and handles taps on
 * its whole row.
 */
package com.galnorio.accent.ui.listing.folder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class FolderListingAdapter extends RecyclerView.Adapter<FolderListingAdapter.ViewHolder> {

    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so it starts empty and
     * getItemCount is 0 until the first update.
     */
    private List<Folder> listFolders = new ArrayList<>();

    public FolderListingAdapter() {
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row layout's size parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_folder_listing, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Folder currentFolder = listFolders.get(position);
        holder.tvFolderName.setText(currentFolder.getFolderName());
        holder.tvFolderPath.setText(currentFolder.getFolderPath());
    }

    @Override
    public int getItemCount() {
        return listFolders.size();
    }

    public void updateFolders(List<Folder> listFolders) {
        // Copies the given folders rather than keeping the caller's list, so later changes to that
        // list do not reach the rows; a null argument throws from addAll.
        this.listFolders.clear();
        this.listFolders.addAll(listFolders);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvFolderName;
        TextView tvFolderPath;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvFolderPath = itemView.findViewById(R.id.tv_folder_path);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // No listener exists until the first results arrive, so taps before then are ignored.
            // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is pending; such a
            // tap is ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
