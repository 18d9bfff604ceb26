package com.galnorio.accent.ui.listing.album;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

/**
 * <p>
 * <b>Description :</b> presenter interface for Album Listing events and logic <br/><br>
 */

public interface IAlbumListingMvpPresenter<V extends IAlbumListingMvpView> extends IBaseMvpPresenter<V> {
    /**
     * sortOrder is passed to the loader as its ORDER BY clause.
     */
    void onAlbumListingViewCreated(String sortOrder);

    void onFavoriteIconClick(Album album);

    /**
     * option is the index that gets saved. sortOrder is the clause to reload with.
     */
    void onSortOptionClicked(int option, String sortOrder);

    int getLastSelectedSortIndex();
}
