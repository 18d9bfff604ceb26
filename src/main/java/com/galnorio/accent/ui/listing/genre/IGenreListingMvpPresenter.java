/*
 * Presenter call for the genre screen that starts loading the genres.
 */
package com.galnorio.accent.ui.listing.genre;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IGenreListingMvpPresenter<V extends IGenreListingMvpView>
        extends IBaseMvpPresenter<V> {

    void onGenreViewPrepared();
}
