/*
 * Checks that QueueManager writes songs to the queue table through the app's data manager and
 * rebuilds MusicLibrary's queue, index map and metadata map from that table. setUp makes
 * Robolectric's paused AsyncTask shadow run each task inline, so a save has finished before the
 * next read. MusicLibrary keeps this state behind static setters and getters, so tearDown clears
 * all three structures to keep one test's queue out of the next.
 */
package com.galnorio.accent.managers;

import android.database.Cursor;
import android.support.v4.media.MediaMetadataCompat;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.service.MusicLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {

    private IDataManager dataManager;

    @Before
    public void setUp() {
        // Runnable::run runs queued background work on the calling thread; without it, the saves
        // below could still be pending when loadSavedQueue reads the table.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dataManager = AccentApp.getInstance().getAppDataManager();
    }

    @After
    public void tearDown() {
        // The three setters take null so the next test starts with no queue, metadata map or index
        // map.
        MusicLibrary.setQueueItems(null);
        MusicLibrary.setMapMetadataByMediaId(null);
        MusicLibrary.setMapIndexByMediaId(null);
    }

    /**
     * Builds metadata whose album, artist, art URI and file path are all derived from id and
     * title, so a reloaded row can be checked field by field; id 1 with title One gives Album 1,
     * Artist 1 and /music/One.mp3. SongManagerTest reuses it, which is why it is static and
     * package-visible.
     */
    static MediaMetadataCompat song(String id, String title, long duration) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "/music/" + title + ".mp3")
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "Album " + id)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, "Artist " + id)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "content://media/external/audio/albumart/" + id)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build();
    }

    private void loadSavedQueue() {
        // Queries the whole queue table with no projection, selection or sort, and calls
        // loadInBackground directly so the read is synchronous; the cursor is closed once
        // prepareQueueItems has filled MusicLibrary from it.
        Cursor cursor = dataManager.getCursorLoader(MusicContract.QueueEntry.QUEUE_CONTENT_URI,
                null, null, null, null).loadInBackground();
        QueueManager.prepareQueueItems(cursor);
        cursor.close();
    }

    @Test
    public void aSavedQueueLoadsBackInOrderWithItsMetadata() {
        List<MediaMetadataCompat> songs = Arrays.asList(song("3", "Three", 1000), song("1", "One", 2000), song("2", "Two", 3000));
        QueueManager.persistQueueAsync(dataManager, songs);
        // Saving again replaces the table instead of adding to it.
        QueueManager.persistQueueAsync(dataManager, songs.subList(0, 2));

        loadSavedQueue();

        // Only the second save's sublist remains, ids 3 then 1, and they stay in the order given
        // rather than being sorted by id.
        assertEquals(2, MusicLibrary.getQueueItems().size());
        assertEquals("3", MusicLibrary.getQueueItems().get(0).getDescription().getMediaId());
        assertEquals("1", MusicLibrary.getQueueItems().get(1).getDescription().getMediaId());
        // The index map gives each media id its position in the queue, here 1 for the second item.
        assertEquals(Integer.valueOf(1), MusicLibrary.getMapIndexByMediaId().get("1"));
        MediaMetadataCompat loaded = MusicLibrary.getMapMetadataById().get("1");
        assertEquals("One", loaded.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Album 1", loaded.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        assertEquals("Artist 1", loaded.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
        assertEquals("/music/One.mp3", loaded.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        assertEquals(2000, loaded.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
    }

    @Test
    public void insertQueueItemAddsASongOnceAndSavesIt() {
        QueueManager.persistQueueAsync(dataManager, Arrays.asList(song("1", "One", 1000)));
        loadSavedQueue();

        // insertQueueItem returns true for a new id and false for one already queued, whether that
        // song was just inserted (2) or loaded from the table (1).
        assertTrue(QueueManager.insertQueueItem(dataManager, song("2", "Two", 2000)));
        assertFalse(QueueManager.insertQueueItem(dataManager, song("2", "Two", 2000)));
        assertFalse(QueueManager.insertQueueItem(dataManager, song("1", "One", 1000)));

        assertEquals(2, MusicLibrary.getQueueItems().size());
        // The new song is appended after the single loaded song, so its index is 1.
        assertEquals(Integer.valueOf(1), MusicLibrary.getMapIndexByMediaId().get("2"));
        // Reloading from the table shows the insert was also saved, at the end of the row order.
        loadSavedQueue();
        assertEquals(2, MusicLibrary.getQueueItems().size());
        assertEquals("2", MusicLibrary.getQueueItems().get(1).getDescription().getMediaId());
    }
}
