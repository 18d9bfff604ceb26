package com.galnorio.accent.ui.details.genre;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

/**
 * Interface handling call back response from {@link GenreDetailsMvpPresenter} after
 * data from database has been fetched
 */
public interface IGenreDetailsMvpView extends IBaseMvpView {

    /**
     * Callback response called from {@link GenreDetailsMvpPresenter} presenter
     * after the data of all the albums in this genre has been prepared
     *
     * @param listAlbums All the albums in this genre
     */
    void onGenreAlbumsPrepared(List<Album> listAlbums);

    /**
     * Callback response called from {@link GenreDetailsMvpPresenter} presenter
     * after the MediaMetaDataCompat of all the songs in this genre has been prepared
     *
     * @param listSongs      MediaMetaDataCompat of all the songs in this genre
     * @param listQueueItems All the songs represented as queue items
     * @param mapIndexByMediaId    Map of Song's Media Id to it's index in the above two lists
     * @param mapMetadataById Song's Media Id to it's MediaMetadata mapping
     */
    void onGenreSongsPrepared(List<MediaMetadataCompat> listSongs,
                              List<MediaSessionCompat.QueueItem> listQueueItems,
                              HashMap<String, Integer> mapIndexByMediaId,
                              HashMap<String, MediaMetadataCompat> mapMetadataById);

    /**
     * Callback response called from {@link GenreDetailsMvpPresenter} presenter
     * after Album Art Uri of random album has been returned
     *
     * @param albumArtUri Uri of the Album art
     */
    void onRandomAlbumArtUriPrepared(Uri albumArtUri);
}
