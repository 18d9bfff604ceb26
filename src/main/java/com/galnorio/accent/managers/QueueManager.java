/*
 * Converts playback queue entries between MediaMetadataCompat objects, rows of the queue table,
 * and the in-memory queue kept in MusicLibrary. getQueueContentValue and prepareQueueItems mirror
 * each other over the column names from getQueueProjection, so a persisted queue can be read back
 * into QueueItems plus two lookup maps keyed by media id. persistQueueAsync replaces the whole
 * table on a background thread through QueueUpdater. insertQueueItem appends one item in memory
 * and, when a queue already exists, also to the table.
 */
package com.galnorio.accent.managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.service.MusicLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueueManager {

    /**
     * A new array is built on each call. prepareQueueItems reads columns by indexes 0 to 6 of it,
     * so this order must match the keys used there and in getQueueContentValue.
     */
    public static String[] getQueueProjection() {
        return new String[] {
                "media_id",
                "media_title",
                "media_media_uri",
                "media_subtitle",
                "media_art_uri",
                "media_icon_uri",
                "media_duration"
        };
    }

    /**
     * Maps one song to a queue row. The subtitle column holds the album and the icon column holds
     * the album artist; prepareQueueItems reads them back into the same keys, so the round trip
     * preserves them.
     */
    public static ContentValues getQueueContentValue(MediaMetadataCompat currentSong) {
        ContentValues value = new ContentValues();
        value.put("media_id", currentSong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        value.put("media_title", currentSong.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        value.put("media_media_uri", currentSong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        value.put("media_subtitle", currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        value.put("media_art_uri", currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
        value.put("media_icon_uri", currentSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
        value.put("media_duration", currentSong.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        return value;
    }

    /**
     * Produces one ContentValues per song, in list order. An empty list gives an empty array.
     */
    public static ContentValues[] getQueueContentValues(List<MediaMetadataCompat> listSongs) {
        int numberOfSongs = listSongs.size();
        ContentValues[] contentValues = new ContentValues[numberOfSongs];
        for (int i=0; i<numberOfSongs; i++) {
            MediaMetadataCompat song = listSongs.get(i);
            contentValues[i] = getQueueContentValue(song);
        }
        return contentValues;
    }

    public static void persistQueueAsync(IDataManager dataManager, List<MediaMetadataCompat> listSongs) {
        // Returns at once. The delete-then-insert runs later on the AsyncTask's background thread,
        // using the same list object that was passed in.
        new QueueUpdater(dataManager, listSongs).execute();
    }

    /**
     * Rebuilds MusicLibrary's queue from the cursor, replacing its list and both maps. A null
     * cursor leaves MusicLibrary untouched, and a cursor with no rows installs an empty queue. The
     * cursor is not closed here.
     */
    public static void prepareQueueItems(Cursor queueCursor) {
        if(queueCursor != null) {
            List<MediaSessionCompat.QueueItem> listQueueItems = new ArrayList<>();
            HashMap<String, MediaMetadataCompat> mapMetadataById = new HashMap<>();
            HashMap<String, Integer> mapIndexByMediaId= new HashMap<>();

            int index = 0;
            if (queueCursor.moveToFirst()){
                do{
                    MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[0])))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[1])))
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[2])))

                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[3])))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[4])))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, queueCursor.getString(queueCursor.getColumnIndex(getQueueProjection()[5])))

                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, queueCursor.getLong(queueCursor.getColumnIndex(getQueueProjection()[6])))
                            .build();

                    // Each QueueItem's id is the hash code of its description.
                    MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(
                            metadataCompat.getDescription(),
                            metadataCompat.getDescription().hashCode()
                    );

                    listQueueItems.add(queueItem);
                    mapMetadataById.put(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), metadataCompat);
                    // A repeated media id adds another QueueItem but overwrites both map entries.
                    // For example, rows A, B, A give three list items, and A maps to index 2.
                    mapIndexByMediaId.put(metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), index++);
                } while (queueCursor.moveToNext());
            }
            MusicLibrary.setQueueItems(listQueueItems);
            MusicLibrary.setMapMetadataByMediaId(mapMetadataById);
            MusicLibrary.setMapIndexByMediaId(mapIndexByMediaId);
        }
    }

    /**
     * Returns false and changes nothing when the media id is already in the metadata map. With no
     * queue yet, it creates the list and both maps holding this item at index 0, and that branch
     * writes nothing through dataManager.
     */
    public static boolean insertQueueItem(IDataManager dataManager, MediaMetadataCompat metadataCompat) {
        boolean isInserted = true;

        String mediaId = metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        if (MusicLibrary.getQueueItems() == null) {
            List<MediaSessionCompat.QueueItem> listQueueItems = new ArrayList<>();
            listQueueItems.add(new MediaSessionCompat.QueueItem(
                    metadataCompat.getDescription(),
                    metadataCompat.getDescription().hashCode()
            ));
            MusicLibrary.setQueueItems(listQueueItems);

            HashMap<String, MediaMetadataCompat> mapMetadata = new HashMap<>();
            mapMetadata.put(mediaId, metadataCompat);
            MusicLibrary.setMapMetadataByMediaId(mapMetadata);

            HashMap<String, Integer> mapIndex= new HashMap<>();
            mapIndex.put(mediaId, 0);
            MusicLibrary.setMapIndexByMediaId(mapIndex);
        } else {
            if (MusicLibrary.getMapMetadataById().get(mediaId) == null) {
                MusicLibrary.getQueueItems().add(
                        new MediaSessionCompat.QueueItem(
                                metadataCompat.getDescription(),
                                metadataCompat.getDescription().hashCode()
                        )
                );

                MusicLibrary.getMapMetadataById().put(mediaId, metadataCompat);
                // The index is the list size after the add minus one: adding to a 3-item queue
                // makes 4 items and stores index 3.
                MusicLibrary.getMapIndexByMediaId().put(mediaId, MusicLibrary.getQueueItems().size() - 1);
                dataManager.insert(MusicContract.QueueEntry.QUEUE_CONTENT_URI, getQueueContentValue(metadataCompat));
            } else {
                isInserted = false;
            }
        }
        return isInserted;
    }

    /**
     * Holds the data manager and the song list until doInBackground runs.
     */
    static class QueueUpdater extends AsyncTask<Void, Void, Void> {
        private IDataManager dataManager;
        private List<MediaMetadataCompat> listSongs;

        QueueUpdater(IDataManager dataManager, List<MediaMetadataCompat> listSongs) {
            this.dataManager =  dataManager;
            this.listSongs = listSongs;
        }

        /**
         * Deleting with no selection empties the queue table before the bulk insert, so the
         * table's rows are replaced by those built from listSongs.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // Clear existing data in queue table
            dataManager.delete(
                    MusicContract.QueueEntry.QUEUE_CONTENT_URI,
                    null,
                    null
            );

            dataManager.insertBulk(MusicContract.QueueEntry.QUEUE_CONTENT_URI, getQueueContentValues(listSongs));

            return null;
        }
    }
}
