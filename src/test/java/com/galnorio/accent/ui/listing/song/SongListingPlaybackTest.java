/*
 * Checks what happens when a song listing row starts playback: the played file, the queue built
 * from the list, and what is saved. That covers the queue, the position and the album's play
 * status. A second test taps the shuffle header and checks that the queue is a reordering of the
 * whole list, that it is saved, and that it advances when a song ends. Helpers read album status
 * from the app's provider and read the MediaPlayer's data source by reflection through the
 * service.
 */
package com.galnorio.accent.ui.listing.song;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.service.Playing;
import com.galnorio.accent.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListingPlaybackTest {

    /** The sample's music, as the song listing sorts it (by title). */
    private static final List<String> SONGS = Arrays.asList("Afterglow", "Blue Hour", "Burn the Map",
            "First Snow", "Glass Harbor", "Iron Road", "Last Train Home", "Late Tram", "Love in Low Light",
            "Neon Rain", "Orbit", "Quiet Signal", "Signal Fade", "Velvet Steps");

    /**
     * Returns the play count and time stamp as strings from the first row for the album. Throws if
     * the album has no status row.
     */
    private static String[] albumStatus(String album) {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"album_play_count", "album_play_time_stamp"}, "album_name=?", new String[]{album}, null);
        cursor.moveToFirst();
        String[] status = {cursor.getString(0), cursor.getString(1)};
        cursor.close();
        return status;
    }

    /** The file the service's MediaPlayerAdapter has its MediaPlayer play. */
    private static DataSource playedFile() {
        Object adapter = ReflectionHelpers.getField(AppDriver.service(), "playback");
        MediaPlayer player = ReflectionHelpers.getField(adapter, "mediaPlayer");
        return shadowOf(player).getDataSource();
    }

    @Test
    public void aTappedSongPlaysWithTheListAsItsQueueAndBothAreSaved() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        SongListingActivity songs = Playing.openSongs();
        View playerButton = songs.findViewById(R.id.fab);
        // The player button stays hidden until something plays.
        assertEquals(View.GONE, playerButton.getVisibility());
        // The time stamps count whole seconds of the real clock, so the album was last played earlier.
        Screen.saveStatus("Rust and Thunder", "album_play_time_stamp", "2000-01-01 00:00:00");

        // Position 3 is the third song because the shuffle header is position 0. That is "Burn the
        // Map", index 2 in SONGS.
        Playing.tap((RecyclerView) songs.findViewById(R.id.rv_song_listing), 3);

        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        assertEquals("Burn the Map", Playing.title());
        assertEquals(SONGS, Playing.queue());
        File file = new File(Environment.getExternalStorageDirectory(),
                "Music/The Copper Kettles/Rust and Thunder/02 Burn the Map.mp3");
        // The canonical path is compared so that the data source matches however the storage path
        // was spelled.
        assertEquals(DataSource.toDataSource(file.getCanonicalPath()), playedFile());
        String[] after = albumStatus("Rust and Thunder");
        assertEquals("1", after[0]);
        // A "yyyy-MM-dd HH:mm:ss" text sorts in time order, so a plain string comparison shows
        // that the stamp moved past the seeded one.
        assertTrue(after[1].compareTo("2000-01-01 00:00:00") > 0);
        assertEquals(SONGS, Playing.savedQueue());
        // The saved position 2 is the index of "Burn the Map" in the queue, not its adapter
        // position 3.
        assertEquals(2, Playing.savedPosition());
        assertEquals(View.VISIBLE, playerButton.getVisibility());
    }

    @Test
    public void theShuffleHeaderPlaysTheListInShuffledOrderAndSavesThatOrder() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        SongListingActivity songs = Playing.openSongs();

        Playing.tap((RecyclerView) songs.findViewById(R.id.rv_song_listing), 0);

        List<String> queue = Playing.queue();
        // A shuffle that happened to give title order would fail here; the chance is 1 in 14
        // factorial.
        assertNotEquals(SONGS, queue);
        List<String> sorted = new ArrayList<>(queue);
        // Sorting the shuffled queue back by title must give SONGS, so no song was dropped or
        // repeated.
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(SONGS, sorted);
        assertEquals(queue.get(0), Playing.title());
        assertEquals(queue, Playing.savedQueue());
        // Each sample song is shorter than this, and the next one starts as it ends.
        AppDriver.pass(Duration.ofSeconds(240));
        assertEquals(queue.get(1), Playing.title());
    }
}
