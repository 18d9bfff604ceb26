/*
 * Static store of the prepared song data, shared between the code that reads the library and
 * MediaPlaybackService. The metadata map, queue items and index map are set through setters and
 * read by the service, which copies the queue items into its session queue and asks getMetadata
 * for the current song. getMetadata adds the album-art bitmap on each request. queueRemoveIndex
 * carries the position that the service's remove handler deletes.
 */
package com.galnorio.accent.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.managers.SongManager;

import java.util.HashMap;
import java.util.List;

/**
 * Class representing class for managing the media songs based on the string mediaId
 */

public class MusicLibrary {

    /**
     * Setters store the reference passed in, so later changes to that map are seen here.
     */
    private static HashMap<String, MediaMetadataCompat> mapMetadataById;
    private static List<MediaSessionCompat.QueueItem> listQueueItems;
    private static HashMap<String,Integer> mapIndexByMediaId;
    /**
     * Starts at -1. It must be set to a valid queue position before a removal is requested,
     * because the service passes it straight to List.remove.
     */
    private static int queueRemoveIndex=-1;
    private static int queueAddIndex=-1;

    //Constructor made private so that can't be instantiated
    private MusicLibrary() {
    }

    public static void setMapMetadataByMediaId(HashMap<String, MediaMetadataCompat> mapMediaById) {
        mapMetadataById= mapMediaById;
    }

    public static MediaMetadataCompat getMetadata(Context context, String mediaId) {
        // Fails with NullPointerException if the map was never set or the id is absent.
        MediaMetadataCompat metadataWithoutBitmap =mapMetadataById.get(mediaId);
        //get albumCover from external file using the albumArtUri
        Bitmap albumArt = SongManager.getAlbumArtBitmap(
                context.getContentResolver(),
                metadataWithoutBitmap.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
        // The copy leaves the stored entry without a bitmap and reloads the art on each call;
        // missing art gives a null bitmap.
        return new MediaMetadataCompat.Builder(metadataWithoutBitmap)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .build();
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        return null;
    }

    /**
     * Returns the stored list itself. The service uses addAll, so its queue holds a separate list
     * with the same items.
     */
    public static List<MediaSessionCompat.QueueItem> getQueueItems() {
        return listQueueItems;
    }

    public static void setQueueItems(List<MediaSessionCompat.QueueItem> listQueueItems) {
        MusicLibrary.listQueueItems = listQueueItems;
    }

    public static HashMap<String, MediaMetadataCompat> getMapMetadataById() {
        return mapMetadataById;
    }

    public static void setMapIndexByMediaId(HashMap<String, Integer> mapIndexByMediaId) {
        MusicLibrary.mapIndexByMediaId = mapIndexByMediaId;
    }

    public static HashMap<String, Integer> getMapIndexByMediaId() {
        return mapIndexByMediaId;
    }

    public static int getQueueRemoveIndex() {
        return queueRemoveIndex;
    }

    public static void setQueueRemoveIndex(int queueRemoveIndex) {
        MusicLibrary.queueRemoveIndex = queueRemoveIndex;
    }

    public static int getQueueAddIndex() {
        return queueAddIndex;
    }

    public static void setQueueAddIndex(int indexAddQueue) {
        MusicLibrary.queueAddIndex = indexAddQueue;
    }
}
