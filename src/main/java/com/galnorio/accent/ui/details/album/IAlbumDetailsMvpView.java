/*
 * Callbacks through which the album detail presenter returns results: the loaded album, the
 * favorite icon state for a menu item, and the album's songs together with queue items, a total
 * duration string and two maps keyed by media id.
 */
package com.galnorio.accent.ui.details.album;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MenuItem;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface IAlbumDetailsMvpView extends IBaseMvpView {

    void onAlbumPrepared(Album album);

    void invalidateFavoriteMenuIcon(MenuItem menuItem, boolean isAlbumFavorite);

    void onAlbumSongsPrepared(List<MediaMetadataCompat> listSongs,
                              List<MediaSessionCompat.QueueItem> listQueueItems,
                              String albumDuration, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById);
}
