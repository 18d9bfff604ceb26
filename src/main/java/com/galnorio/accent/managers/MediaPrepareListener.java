/*
 * Callback through which finished media preparation hands over four collections in one call:
 * metadata items, session queue items, an index map and a metadata map keyed by string.
 */
package com.galnorio.accent.managers;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.HashMap;
import java.util.List;

public interface MediaPrepareListener {
    void onMediaPrepared (List<MediaMetadataCompat> mediaItems,
                          List<MediaSessionCompat.QueueItem> queueItems,
                          HashMap<String, Integer> itemsIndices,
                          HashMap<String, MediaMetadataCompat> mediaMetadataHashMap);
}
