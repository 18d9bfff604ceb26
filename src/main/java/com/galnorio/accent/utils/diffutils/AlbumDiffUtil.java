/*
 * Tells DiffUtil how two album lists differ, so a list adapter can apply only the needed updates.
 * Albums are matched by album id. A matched pair counts as changed only when its favorite flag
 * differs, and that flag is then returned as the change payload.
 */
package com.galnorio.accent.utils.diffutils;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.galnorio.accent.data.db.model.Album;

import java.util.List;

public class AlbumDiffUtil extends DiffUtil.Callback {

    private List<Album> listOldAlbums;
    private List<Album> listNewAlbums;

    public AlbumDiffUtil(List<Album> listOldAlbums, List<Album> listNewAlbums) {
        this.listOldAlbums = listOldAlbums;
        this.listNewAlbums = listNewAlbums;
    }

    @Override
    public int getOldListSize() {
        return this.listOldAlbums.size();
    }

    @Override
    public int getNewListSize() {
        return this.listNewAlbums.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return listOldAlbums.get(oldItemPosition).getAlbumId() == listNewAlbums.get(newItemPosition).getAlbumId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Other album fields are not compared, so editing them alone produces no change
        // notification.
        return this.listOldAlbums.get(oldItemPosition).getIsAlbumFavorite() == listNewAlbums.get(newItemPosition).getIsAlbumFavorite();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for matched pairs whose contents differ, so the payload is the
        // new favorite value and the adapter can redraw just that state.
        return listNewAlbums.get(newItemPosition).getIsAlbumFavorite();
    }
}
