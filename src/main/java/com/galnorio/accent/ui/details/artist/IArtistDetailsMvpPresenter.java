/*
 * Actions the artist details view triggers: starting the album and song loaders for an artist,
 * choosing a random cover from loaded albums, and toggling an album favorite.
 */
package com.galnorio.accent.ui.details.artist;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

import java.util.List;

public interface IArtistDetailsMvpPresenter<V extends IArtistDetailsMvpView> extends IBaseMvpPresenter<V> {
    void onAlbumSectionViewCreated(String artistName);

    void onSongSectionViewCreated(String artistName);

    void onRandomAlbumArtUriRequested(List<Album> listAlbums);

    void onFavoriteIconClick(Album album);
}
