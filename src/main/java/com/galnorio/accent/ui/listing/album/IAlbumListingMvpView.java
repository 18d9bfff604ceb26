package com.galnorio.accent.ui.listing.album;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

/**
 * <p>
 * <b>Description :</b> View interface for Album Listing MVP framework <br/><br>
 */

public interface IAlbumListingMvpView extends IBaseMvpView {
    /**
     * Called only with a non-empty list.
     */
    void onAlbumsPrepared(List<Album> listAlbums);

    /**
     * Called when the load yields no albums, including a null result.
     */
    void onEmptyAlbumList();
}
