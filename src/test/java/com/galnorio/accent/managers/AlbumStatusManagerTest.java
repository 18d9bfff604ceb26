/*
 * Checks AlbumStatusManager in two ways: turning device album rows, given as a MatrixCursor, into
 * status-table values, and counting a play against one album through the real provider. The
 * asynchronous update is made synchronous by running AsyncTask work on the calling thread, so the
 * query that follows sees its result.
 */
package com.galnorio.accent.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.galnorio.accent.data.provider.MusicContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumStatusManagerTest {

    /**
     * The device album columns, in the order addRow fills them.
     */
    private static final String[] DEVICE_ALBUM_COLUMNS = {"_id", "album", "album_art", "artist", "numsongs", "minyear"};

    @Test
    public void aDeviceAlbumBecomesAStatusRowNotPlayedAndNotFavourite() {
        MatrixCursor deviceAlbums = new MatrixCursor(DEVICE_ALBUM_COLUMNS);
        // album_art is null, and none of the later assertions reads an art value.
        deviceAlbums.addRow(new Object[]{3, "Night Drive", null, "The Lamps", 4, 2015});
        deviceAlbums.addRow(new Object[]{8, "Morning", null, "Sola", 2, 2019});

        // Turns each cursor row into one ContentValues, keeping cursor order, so the second row
        // becomes values[1].
        ContentValues[] values = AlbumStatusManager.getContentValues(deviceAlbums);

        assertEquals(2, values.length);
        assertEquals(Long.valueOf(8), values[1].getAsLong("album_id"));
        assertEquals("Morning", values[1].getAsString("album_name"));
        assertEquals("Sola", values[1].getAsString("album_artist"));
        // The song count and year come out as text, so 2 becomes "2" and 2019 becomes "2019".
        assertEquals("2", values[1].getAsString("album_song_count"));
        assertEquals("2019", values[1].getAsString("album_release_year"));
        // A new album starts with no plays and is not a favourite.
        assertEquals(Integer.valueOf(0), values[1].getAsInteger("album_play_count"));
        assertEquals(Integer.valueOf(0), values[1].getAsInteger("is_album_favorite"));
        // Only the length is checked because the value is the current time; 19 is the length of
        // the form 2000-01-01 00:00:00 used below.
        assertEquals(19, values[1].getAsString("album_added_time_stamp").length());
    }

    private static void insertStatus(ContentResolver resolver, long albumId, String albumName, int playCount) {
        ContentValues row = new ContentValues();
        row.put("album_id", albumId);
        row.put("album_name", albumName);
        row.put("album_play_count", playCount);
        // A fixed old stamp lets the test tell which row was stamped anew.
        row.put("album_play_time_stamp", "2000-01-01 00:00:00");
        resolver.insert(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, row);
    }

    @Test
    public void playingAnAlbumCountsAPlayAndStampsTheTimeOfThatAlbumAlone() {
        // Runs AsyncTask work on the calling thread, so each update has finished by the time its
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two rows share this name, so matching by name would change both; only id 3 may change.
        insertStatus(resolver, 3, "Night Drive", 4);
        // Another artist's album of the same name.
        insertStatus(resolver, 5, "Night Drive", 7);

        AlbumStatusManager.updateAlbumPlayCountAsync(resolver, 3);
        // No row has id 42, so this call must change nothing and add no row.
        AlbumStatusManager.updateAlbumPlayCountAsync(resolver, 42);

        Cursor cursor = resolver.query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"album_play_count", "album_play_time_stamp"}, null, null, "album_id");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // Album 3's 4 plays plus this one gives 5, with a new stamp.
        assertEquals(5, cursor.getLong(0));
        assertNotEquals("2000-01-01 00:00:00", cursor.getString(1));
        cursor.moveToNext();
        // Album 5 keeps its 7 plays and its old stamp.
        assertEquals(7, cursor.getLong(0));
        assertEquals("2000-01-01 00:00:00", cursor.getString(1));
        cursor.close();
    }
}
