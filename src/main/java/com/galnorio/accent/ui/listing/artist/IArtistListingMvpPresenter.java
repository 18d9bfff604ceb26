package com.galnorio.accent.ui.listing.artist;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

/**
 * <p>
 * <b>Description :</b> contract interface for handling events or logic within presenter layer-artist listing <br/><br>
 */

public interface IArtistListingMvpPresenter<V extends IArtistListingMvpView> extends IBaseMvpPresenter<V> {
    void onArtistListingViewPrepared(String sortOrder);

    /**
     * Index into the view's sort option list, stored by the data manager.
     */
    int getCurrentSortIndex();

    /**
     * which is saved as the new index. sortByValue is the ORDER BY clause to reload with.
     */
    void onSortOptionClicked(int which, String sortByValue);
}
