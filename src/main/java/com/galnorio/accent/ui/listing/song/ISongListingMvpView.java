/*
 * View contract for the song listing: it receives the song metadata list, its matching queue items
 * and two lookup maps keyed by media id, plus empty-list and queue-created notifications.
 */
package com.galnorio.accent.ui.listing.song;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface ISongListingMvpView extends IBaseMvpView {

    void onSongListPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItems, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById);

    void onEmptySongsList();

    void onQueueCreated(int startIndex);
}
