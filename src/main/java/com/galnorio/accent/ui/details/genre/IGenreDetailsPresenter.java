/*
 * Presenter contract for genre details: the view reports each prepared section with a genre id and
 * asks for album art chosen from a list of albums.
 */
package com.galnorio.accent.ui.details.genre;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

import java.util.List;

public interface IGenreDetailsPresenter<V extends IGenreDetailsMvpView> extends IBaseMvpPresenter<V> {
    void onAlbumSectionViewPrepared(long genreId);

    void onSongSectionViewPrepared(long genreId);

    void onRandomAlbumArtUriRequested(List<Album> listAlbums);
}
