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

    private static final String[] DEVICE_ALBUM_COLUMNS = {"_id", "album", "album_art", "artist", "numsongs", "minyear"};

    @Test
    public void aDeviceAlbumBecomesAStatusRowNotPlayedAndNotFavourite() {
        MatrixCursor deviceAlbums = new MatrixCursor(DEVICE_ALBUM_COLUMNS);
        deviceAlbums.addRow(new Object[]{3, "Night Drive", null, "The Lamps", 4, 2015});
        deviceAlbums.addRow(new Object[]{8, "Morning", null, "Sola", 2, 2019});

        ContentValues[] values = AlbumStatusManager.getContentValues(deviceAlbums);

        assertEquals(2, values.length);
        assertEquals(Long.valueOf(8), values[1].getAsLong("album_id"));
        assertEquals("Morning", values[1].getAsString("album_name"));
        assertEquals("Sola", values[1].getAsString("album_artist"));
        assertEquals("2", values[1].getAsString("album_song_count"));
        assertEquals("2019", values[1].getAsString("album_release_year"));
        assertEquals(Integer.valueOf(0), values[1].getAsInteger("album_play_count"));
        assertEquals(Integer.valueOf(0), values[1].getAsInteger("is_album_favorite"));
        assertEquals(19, values[1].getAsString("album_added_time_stamp").length());
    }

    @Test
    public void playingAnAlbumCountsAPlayAndStampsTheTime() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put("album_id", 3);
        row.put("album_name", "Night Drive");
        row.put("album_play_count", 4);
        row.put("album_play_time_stamp", "2000-01-01 00:00:00");
        resolver.insert(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, row);

        AlbumStatusManager.updateAlbumPlayCountAsync(resolver, "Night Drive");
        AlbumStatusManager.updateAlbumPlayCountAsync(resolver, "Unknown album");

        Cursor cursor = resolver.query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"album_play_count", "album_play_time_stamp"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getCount());
        assertEquals(5, cursor.getLong(0));
        assertNotEquals("2000-01-01 00:00:00", cursor.getString(1));
        cursor.close();
    }
}
