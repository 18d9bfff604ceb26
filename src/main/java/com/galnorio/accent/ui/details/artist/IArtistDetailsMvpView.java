/*
 * Callbacks the artist details presenter uses to deliver results: an album list or a no-albums
 * signal, a chosen cover URI, and the songs with their queue items and lookup maps keyed by media
 * id.
 */
package com.galnorio.accent.ui.details.artist;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface IArtistDetailsMvpView extends IBaseMvpView {
    void onNoAlbumsFound();

    void onRandomAlbumArtUriPrepared(Uri albumArtUri);

    void onAlbumsPrepared(List<Album> listAlbums);

    void onSongsPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItems, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById);
}
