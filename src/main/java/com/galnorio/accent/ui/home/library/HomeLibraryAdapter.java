/*
 * Shows library entries as a grid-like RecyclerView of tiles, each holding a title and an icon
 * taken from a LibraryItem. The list arrives later through addLibraryItems. Clicks on a tile's
 * content holder go to the registered listener along with the adapter position.
 */
package com.galnorio.accent.ui.home.library;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;

import java.util.List;

public class HomeLibraryAdapter extends RecyclerView.Adapter<HomeLibraryAdapter.LibraryViewHolder> {

    /**
     * Caches the tile's views and listens for clicks on the content holder only, not on the whole
     * item view.
     */
    public class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvItemTitle;
        ImageView ivItemIcon;
        LinearLayout llItemContentHolder;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            tvItemTitle = itemView.findViewById(R.id.tv_music_library_item_label);
            ivItemIcon = itemView.findViewById(R.id.iv_music_library_icon);
            llItemContentHolder = itemView.findViewById(R.id.ll_content_holder);

            llItemContentHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There may be no listener yet, and a holder that is being removed or not yet laid out
            // reports NO_POSITION, which must not reach the listener as an index.
            if(clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                clickListener.onRecyclerViewItemClick(v, getAdapterPosition());
            }
        }
    }

    private IRecyclerViewItemClickListener clickListener;
    private List<LibraryItem> listLibraryItemItems;


    public void setRecyclerViewClickListener(IRecyclerViewItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void addLibraryItems(List<LibraryItem> listLibraryItemItems){
        // The caller's list is held by reference and every row is redrawn, because no per-item
        // change information is computed.
        this.listLibraryItemItems = listLibraryItemItems;
        notifyDataSetChanged();
    }

    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_music_library_item, parent, false);
        // Fixes each tile to a quarter of the parent's measured width at inflation time. For
        // example, a 1080 px parent gives 270 px tiles, so four fit across.
        view.getLayoutParams().width = (parent.getMeasuredWidth()/4);
        return new LibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibraryViewHolder holder, int position) {
        LibraryItem currentItem = listLibraryItemItems.get(position);
        holder.tvItemTitle.setText(currentItem.getLibraryItemTitle());
        holder.ivItemIcon.setImageResource(currentItem.getLibraryItemImageId());
    }

    @Override
    public int getItemCount() {
        // Returns 0 until addLibraryItems has been called, so the adapter can be attached before
        // data arrives.
        return listLibraryItemItems==null?0:listLibraryItemItems.size();
    }
}
