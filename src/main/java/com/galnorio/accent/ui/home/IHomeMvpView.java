/*
 * View side of the home screen contract. The presenter calls these methods with section data or to
 * report that a section is empty.
 */
package com.galnorio.accent.ui.home;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.ui.base.IBaseMvpView;
import com.galnorio.accent.ui.home.library.LibraryItem;

import java.util.List;

public interface IHomeMvpView extends IBaseMvpView {

    /**
     * HomePresenter also calls this and the next three album methods with null when their loader
     * is reset, so implementations must handle a null list.
     */
    void onRecentlyPlayedAlbumsPrepared(List<Album> listAlbums);

    void onTopPlayedAlbumsPrepared(List<Album> listAlbums);

    void onFavoritesAlbumsPrepared(List<Album> listAlbums);

    void onNewAddedAlbumsPrepared(List<Album> listAlbums);

    void onEmptyRecentlyPlayedAlbums();

    void onNoMediaFound();

    void onEmptyFavoritesAlbums();

    void setUpMusicPlayerFab();

    void onPlayListPrepared(List<Playlist> listPlaylist);

    void onEmptyPlaylist();

    void onMusicLibraryItemPrepared(List<LibraryItem> listLibraryItem);

    void onGenreDataPrepared(List<Genre> listGenre);
}
