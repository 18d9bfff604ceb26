/*
 * Presenter contract for the playlist listing screen: one call signalling its views are ready.
 */
package com.galnorio.accent.ui.listing.playlist;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IPlaylistListingMvpPresenter<V extends IPlaylistListingMvpView> extends IBaseMvpPresenter<V> {

    void onPlaylistListingViewPrepared();
}
