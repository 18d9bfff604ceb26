/*
 * Declares the callbacks a presenter uses to return search results to the screen, pairing each
 * kind of search with a results callback and a nothing-found callback.
 */
package com.galnorio.accent.ui.search;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface ISearchableMvpView extends IBaseMvpView {


    /**
     * Delivers the songs found together with their queue items and two lookups keyed by media id:
     * the song's index and its metadata.
     */
    void onSongsSearched(
            List<MediaMetadataCompat> listSongs,
            List<MediaSessionCompat.QueueItem> listQueueItems,
            HashMap<String, Integer> mapIndexByMediaId,
            HashMap<String,
                    MediaMetadataCompat> mapMetadataById
    );

    void onNoSongsFound();

    void onAlbumsSearched(List<Album> listAlbums);

    void onNoAlbumFound();

    void onArtistsSearched(List<Artist> listArtists);

    void onNoArtistFound();

    void onGenreSearched(List<Genre> listGenres);

    void onNoGenreFound();
}
