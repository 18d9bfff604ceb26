/*
 * Declares the searches a search screen's presenter runs, one per kind of result, plus toggling an
 * album's favorite state, with answers returned through the attached view.
 */
package com.galnorio.accent.ui.search;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface ISearchableMvpPresenter<V extends ISearchableMvpView> extends IBaseMvpPresenter<V> {

    void searchSongs(String searchQuery);

    void searchAlbums(String searchQuery);

    void onFavoriteIconClick(Album album);

    void searchArtist(String searchQuery);

    void searchGenre(String searchQuery);
}
