/*
 * Shows albums as cards in a horizontal list, each with its name, artist, song count, cover art
 * and a favorite icon. Card width is derived from the parent's measured width and a per-page
 * factor fixed in the constructor. updateAlbums diffs the incoming list against the held one and
 * dispatches the changes, then replaces the held contents. Clicks on a card or on its favorite
 * icon go through the ViewHolder to one shared listener, which gets the tapped view and the
 * adapter position.
 */
package com.galnorio.accent.ui.home;

import android.content.Context;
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
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.utils.ScreenUtils;
import com.galnorio.accent.utils.diffutils.AlbumDiffUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAlbumAdapter extends RecyclerView.Adapter<HomeAlbumAdapter.ViewHolder> {

    private Context context;
    /**
     * Divisor for card width: 3.5 when built for the home screen in landscape, otherwise 2.5, so
     * that many cards fit across the parent.
     */
    private float perPageItem;
    private List<Album> listAlbums;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public HomeAlbumAdapter(Context context) {
        // Delegates with isFromHome set to true, so landscape home screens get the 3.5 divisor.
        this(context, true);
    }

    public HomeAlbumAdapter(Context context, boolean isFromHome) {
        this.context = context;
        listAlbums = new ArrayList<>();
        // The held list is created here and never reassigned, so getItemCount never sees null from
        // this adapter's own code.
        perPageItem = (isFromHome && ScreenUtils.isLandscape(context)) ? 3.5f : 2.5f;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * A null argument is ignored and the current items stay shown. The diff is calculated between
     * the old contents and the new list before the held list is cleared. The elements are then
     * copied into the adapter's own list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void updateAlbums(List<Album> listAlbums) {
        if (listAlbums != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AlbumDiffUtil(this.listAlbums, listAlbums));
            diffResult.dispatchUpdatesTo(this);
            this.listAlbums.clear();
            this.listAlbums.addAll(listAlbums);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_home_album, parent, false);
        // Example: a parent measured at 1000 px gives 1000 / 2.5 = 400 px cards, or 285 px when
        // the divisor is 3.5. A parent not yet measured reports 0, which gives 0-width cards.
        itemView.getLayoutParams().width = (int) (parent.getMeasuredWidth() / perPageItem);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Album current = listAlbums.get(position);
        holder.tvAlbumName.setText(current.getAlbumName());
        holder.tvArtistName.setText(current.getAlbumArtist());
        String countStr;
        // Exactly 1 gives "1 song". Any other count, such as 0 or 12, gives the plural form.
        if ((Integer.valueOf(current.getSongsCount())) == 1) {
            countStr = current.getSongsCount() + " song";
        } else {
            countStr = current.getSongsCount() + " songs";
        }
        holder.tvTotalSongs.setText(countStr);
        // Glide shows the placeholder drawable until the album art loads, and keeps it if the art
        // is missing.
        Glide.with(context)
                .setDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .load(current.getAlbumArt())
                .into(holder.ivAlbumArt);
        // Only a flag value of 1 shows the filled heart; 0 or any other value shows the outline.
        if (current.getIsAlbumFavorite() == 1) {
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite_border);
        }
    }

    @Override
    public int getItemCount() {
        return listAlbums == null ? 0 : listAlbums.size();
    }

    /**
     * Both the whole card and the favorite icon use this holder as their click handler. The
     * listener tells them apart by the view it receives, and both report the same position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTotalSongs, tvAlbumName, tvArtistName;
        ImageView ivAlbumArt, ivFavorite;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAlbumName = itemView.findViewById(R.id.tv_album_name);
            tvArtistName = itemView.findViewById(R.id.tv_artist_name);
            tvTotalSongs = itemView.findViewById(R.id.tv_song_count);
            ivAlbumArt = itemView.findViewById(R.id.iv_album_cover);
            ivFavorite = itemView.findViewById(R.id.iv_favorite_icon);

            itemView.setOnClickListener(this);
            ivFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while an update is pending; such
            // a tap is ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(v, getAdapterPosition());
            }
        }
    }
}
