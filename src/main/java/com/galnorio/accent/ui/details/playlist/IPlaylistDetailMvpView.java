/*
 * Callbacks the playlist presenter uses to hand loaded songs to the screen. Playlist members
 * arrive with queue items and lookup maps keyed by media id, while the full library list for
 * choosing songs arrives on its own.
 */
package com.galnorio.accent.ui.details.playlist;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface IPlaylistDetailMvpView extends IBaseMvpView {
    void onPlaylistSongsPrepared(List<MediaMetadataCompat> listSongs,
                                 List<MediaSessionCompat.QueueItem> listQueueItems,
                                 HashMap<String, Integer> mapIndexByMediaId,
                                 HashMap<String, MediaMetadataCompat> mapMetadataById);

    void onSongsListPrepared(List<MediaMetadataCompat> listSongs);
}
