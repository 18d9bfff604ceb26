/*
 * A RecyclerView adapter that shows albums as fixed-width cards in a horizontal strip, each with a
 * title and a cover loaded through Glide. It holds a list set through updateAlbums and an optional
 * listener set through setRecyclerViewItemClickListener, and it shows no rows until a list
 * arrives. Each ViewHolder forwards taps on its content holder to that listener, together with the
 * row's adapter position at tap time.
 */
package com.galnorio.accent.ui.details.genre;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.managers.AlbumManager;

import java.util.List;

public class GenreAlbumAdapter extends RecyclerView.Adapter<GenreAlbumAdapter.ViewHolder> {

    private List<Album> listAlbums;
    private Context context;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public GenreAlbumAdapter(Context context) {
        this.context = context;
    }

    public void updateAlbums(List<Album> listAlbums) {
        // The list is kept by reference, and every row is redrawn. Passing null is allowed and
        // gives an empty strip.
        this.listAlbums = listAlbums;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent and attachToRoot false gives itemView layout params from the
        // parent, so getLayoutParams below is not null.
        View itemView = layoutInflater.inflate(R.layout.row_item_genre_album, parent, false);

        // Resize the row_item so that 2.5 items are visible in the horizontal scroll section
        int width = (int) (parent.getMeasuredWidth() / 2.5);
        // For example, a parent measured at 1000px gives rows 400px wide.
        itemView.getLayoutParams().width = width;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // listAlbums is not null here, because getItemCount returns 0 while it is null and no row
        // is bound.
        Album album = listAlbums.get(position);

        // Set Album Title
        holder.tvAlbumTitle.setText(album.getAlbumName());

        // Set Album Cover
        long albumId = album.getAlbumId();
        // The placeholder stands in the cover slot while the image loads for this recycled row.
        Glide.with(context)
                .load(AlbumManager.getAlbumArtUri(albumId))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(holder.ivAlbumCover);
    }

    @Override
    public int getItemCount() {
        return listAlbums == null ? 0 : listAlbums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivAlbumCover;
        TextView tvAlbumTitle;
        LinearLayout llContentHolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAlbumCover = itemView.findViewById(R.id.iv_album_cover);
            tvAlbumTitle = itemView.findViewById(R.id.tv_album_title);
            llContentHolder = itemView.findViewById(R.id.ll_album_content_holder);
            // Only the content holder gets the click handler, so taps elsewhere in the row do
            // nothing.
            llContentHolder.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The listener is optional. Clicks made before it is set are dropped.
            // Position is read at click time. While an update is pending it can be
            // RecyclerView.NO_POSITION, and such a tap is dropped too.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
            }
        }
    }
}
