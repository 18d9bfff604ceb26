/*
 * Feeds SongManager.prepareMedia hand-built cursors that use its own song projection, records what
 * it passes to a MediaPrepareListener, and checks the text calculateAlbumDuration returns. The
 * listener stores the four arguments of each callback as one Object[] in prepared. A test
 * therefore reads the song list, queue items, index map and id-to-metadata map at positions 0 to
 * 3, and counts callbacks by the size of prepared.
 */
package com.galnorio.accent.managers;

import android.database.MatrixCursor;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SongManagerTest {

    private final List<Object[]> prepared = new ArrayList<>();
    private final MediaPrepareListener listener = new MediaPrepareListener() {
        @Override
        public void onMediaPrepared(List<MediaMetadataCompat> mediaItems, List<MediaSessionCompat.QueueItem> queueItems,
                                    HashMap<String, Integer> itemsIndices, HashMap<String, MediaMetadataCompat> mediaMetadataHashMap) {
            prepared.add(new Object[]{mediaItems, queueItems, itemsIndices, mediaMetadataHashMap});
        }
    };

    @Test
    @SuppressWarnings("unchecked")
    public void prepareMediaTurnsEachRowIntoAQueueableSong() {
        // Each row's values must line up with getSongProjection's column order. Id 12 comes back
        // as media id "12", the string "215000" comes back as the long duration 215000, and the
        // album id 4 ends the album art URI.
        MatrixCursor cursor = new MatrixCursor(SongManager.getSongProjection());
        cursor.addRow(new Object[]{12, "First", "Album A", 4, "Artist A", 2, "215000", "/Music/a/01.mp3"});
        cursor.addRow(new Object[]{5, "Second", "Album A", 4, "Artist A", 2, "180000", "/Music/a/02.mp3"});

        SongManager.prepareMedia(cursor, listener);

        assertEquals(1, prepared.size());
        List<MediaMetadataCompat> songs = (List<MediaMetadataCompat>) prepared.get(0)[0];
        List<MediaSessionCompat.QueueItem> queue = (List<MediaSessionCompat.QueueItem>) prepared.get(0)[1];
        HashMap<String, Integer> indices = (HashMap<String, Integer>) prepared.get(0)[2];
        HashMap<String, MediaMetadataCompat> byId = (HashMap<String, MediaMetadataCompat>) prepared.get(0)[3];
        assertEquals(2, songs.size());
        // Queue order follows cursor order, not id order: id 5 was the second row, so it is queue
        // item 1 and its index is 1.
        assertEquals("5", queue.get(1).getDescription().getMediaId());
        assertEquals(Integer.valueOf(1), indices.get("5"));
        MediaMetadataCompat first = byId.get("12");
        assertEquals("First", first.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(215000, first.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        assertEquals("/Music/a/01.mp3", first.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        assertEquals("Artist A", first.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
        assertEquals("content://media/external/audio/albumart/4", first.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
    }

    @Test
    public void prepareMediaReportsAnEmptyCursorWithNulls() {
        // With no rows the listener is still called once, and it gets a null song list rather than
        // an empty one.
        SongManager.prepareMedia(new MatrixCursor(SongManager.getSongProjection()), listener);
        assertEquals(1, prepared.size());
        assertNull(prepared.get(0)[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void prepareMediaNeedsAListener() {
        // A null listener makes prepareMedia throw IllegalArgumentException, even when the cursor
        // is empty.
        SongManager.prepareMedia(new MatrixCursor(SongManager.getSongProjection()), null);
    }

    @Test
    public void calculateAlbumDurationGivesDecimalMinutes() {
        // The expected text is the total duration in minutes to two decimals: 150000 + 60000 =
        // 210000 ms, and 210000 / 60000 = 3.50. An empty list gives 0.00.
        assertEquals("3.50 minutes", SongManager.calculateAlbumDuration(Arrays.asList(
                QueueManagerTest.song("1", "One", 150000), QueueManagerTest.song("2", "Two", 60000))));
        assertEquals("0.00 minutes", SongManager.calculateAlbumDuration(Collections.<MediaMetadataCompat>emptyList()));
    }
}
