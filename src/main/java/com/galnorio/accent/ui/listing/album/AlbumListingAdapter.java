/*
 * Binds albums to list rows showing title, artist, release year, song count, cover art and
 * favorite icon. It also adds a group symbol at the start of each run of rows that share a first
 * letter or a song count. The adapter keeps its own list, updated through updateAlbums with a
 * DiffUtil pass, and the sort column it receives decides which field, if any, the symbols come
 * from. Clicks on a row body or on its favorite icon go to one listener along with the adapter
 * position.
 */
package com.galnorio.accent.ui.listing.album;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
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
import com.galnorio.accent.utils.diffutils.AlbumDiffUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumListingAdapter extends RecyclerView.Adapter<AlbumListingAdapter.ViewHolder> {

    private Context context;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;
    private List<Album> listAlbums;
    /**
     * Bare sort column without ASC or DESC. Only album_name, album_artist and album_song_count
     * produce symbols, and any other value leaves them blank.
     */
    private String lastSortType;

    public AlbumListingAdapter(Context context, String lastSortType) {
        this.context = context;
        this.lastSortType = lastSortType;
        // Starts empty rather than null so the first updateAlbums has an old list to diff against.
        listAlbums = new ArrayList<>();
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public void updateAlbums(List<Album> listAlbums, String sortType) {
        this.lastSortType = sortType;
        // A null list changes only the sort type and does not refresh any rows.
        if(listAlbums != null){
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AlbumDiffUtil(this.listAlbums, listAlbums));
            diffResult.dispatchUpdatesTo(this);
            // The held list object is refilled rather than replaced, so the adapter does not share
            // the caller's list.
            this.listAlbums.clear();
            this.listAlbums.addAll(listAlbums);
            // A group symbol depends on the sort type and the row above, which the diff does not
            // compare, so every row is rebound.
            notifyItemRangeChanged(0, this.listAlbums.size());
        }
    }

    @Override
    public AlbumListingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_album_listing_linear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumListingAdapter.ViewHolder holder, int position) {
        Album current = listAlbums.get(position);

        holder.tvAlbumTitle.setText(current.getAlbumName());
        holder.tvArtistName.setText(current.getAlbumArtist());

        String releaseYear = "Released in ";
        // A missing year shows as "Released in  - ".
        if(current.getAlbumReleaseYear() == null){
            releaseYear += " - ";
        }else {
            releaseYear += current.getAlbumReleaseYear();
        }
        holder.tvAlbumReleaseYear.setText(releaseYear);

        String countStr;
        // The song count is stored as a string, so it is parsed before choosing singular or
        // plural. For example, "1" gives "1 song" and "12" gives "12 songs".
        if(Integer.valueOf(current.getSongsCount()) == 1){
            countStr = current.getSongsCount() + " song";
        }else {
            countStr = current.getSongsCount() + " songs";
        }
        holder.tvTotalSongs.setText(countStr);

        // Glide loads the cover asynchronously into the row's image view and shows the placeholder
        // drawable until it arrives.
        Glide.with(context)
                .setDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .load(current.getAlbumArt())
                .into(holder.ivAlbumArt);

        // Favorite state is an int flag where 1 means favorite, and any other value shows the
        // outlined icon.
        if(current.getIsAlbumFavorite() == 1){
            holder.ivFavoriteIcon.setImageResource(R.drawable.ic_favorite);
        }else {
            holder.ivFavoriteIcon.setImageResource(R.drawable.ic_favorite_border);
        }


        /** Symbol is empty when it repeats the previous row's or the sort type has no symbols */
        String currentAlphabet = getAlphabetSymbol(current, position);
        // INVISIBLE is used rather than GONE so the symbol keeps its space in the row's layout
        // even when it is hidden.
        if(currentAlphabet.isEmpty()){
            holder.tvAlphabetSymbol.setVisibility(View.INVISIBLE);
        }else {
            holder.tvAlphabetSymbol.setVisibility(View.VISIBLE);
            holder.tvAlphabetSymbol.setText(currentAlphabet);
        }
    }

    /** Returns the group symbol (first letter of name or artist, or song count) for the current sort type */
    private String getAlphabetSymbol(Album album, int position){

        String currentAlphabet="";

        // Compares this row's key with the row above. For example, when sorted by name, "Atlas"
        // after "Amber" gets no symbol, while "Blue" after it gets "B". Row 0 shows its symbol
        // whenever the sort type has symbols. The comparison is case-sensitive, so "a" and "A"
        // start separate groups.
        switch (lastSortType){
            case "album_name":
                currentAlphabet = album.getAlbumName().substring(0, 1);
                if(position > 0){
                    String prevAlphabet = listAlbums.get(position-1).getAlbumName().substring(0, 1);
                    if(currentAlphabet.equals(prevAlphabet)){
                        currentAlphabet = "";
                    }
                }
                break;

            case "album_artist":
                currentAlphabet = album.getAlbumArtist().substring(0, 1);
                if(position > 0){
                    String prevAlphabet = listAlbums.get(position-1).getAlbumArtist().substring(0, 1);
                    if(currentAlphabet.equals(prevAlphabet)){
                        currentAlphabet = "";
                    }
                }
                break;

            case "album_song_count":
                // Song count groups use the whole count string, so each distinct count, such as
                // "9" followed by "10", starts its own group.
                currentAlphabet = album.getSongsCount();
                if(position > 0){
                    String prevAlphabet = listAlbums.get(position-1).getSongsCount();
                    if(currentAlphabet.equals(prevAlphabet)){
                        currentAlphabet = "";
                    }
                }
                break;
        }

        return currentAlphabet;
    }

    @Override
    public int getItemCount() {
        return listAlbums==null?0:listAlbums.size();
    }

    /**
     * Two views are clickable, the content holder and the favorite icon. Both forward the same
     * way, and the listener tells them apart by view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvAlbumTitle, tvArtistName, tvTotalSongs, tvAlbumReleaseYear, tvAlphabetSymbol;
        ImageView ivAlbumArt, ivFavoriteIcon;
        ConstraintLayout cslAlbumContentHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAlbumTitle = itemView.findViewById(R.id.tv_album_title);
            tvArtistName = itemView.findViewById(R.id.tv_album_artist);
            tvTotalSongs = itemView.findViewById(R.id.tv_album_song_count);
            tvAlbumReleaseYear = itemView.findViewById(R.id.tv_album_release_year);
            tvAlphabetSymbol = itemView.findViewById(R.id.tv_alphabet_symbol);
            ivAlbumArt = itemView.findViewById(R.id.iv_album_cover);
            ivFavoriteIcon = itemView.findViewById(R.id.iv_favorite_icon);
            cslAlbumContentHolder = itemView.findViewById(R.id.csl_album_content_holder);

            cslAlbumContentHolder.setOnClickListener(this);
            ivFavoriteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks when no listener is set or when the holder has no adapter position,
            // such as during a DiffUtil removal animation.
            if(recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                recyclerViewItemClickListener.onRecyclerViewItemClick(v, getAdapterPosition());
            }
        }
    }
}
