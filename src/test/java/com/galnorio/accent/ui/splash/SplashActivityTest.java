/*
 * Checks that each start through SplashActivity brings the album_status table in line with the
 * albums on the device. It drops rows for albums that are gone and adds rows for new ones, while a
 * favourite flag on a kept album survives. It also checks that the home screen then lists those
 * albums. albumStatusFavorites reads the table into a map sorted by name, so a whole-map
 * comparison catches rows that are missing or extra.
 */
package com.galnorio.accent.ui.splash;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.saveStatus;
import static com.galnorio.accent.ui.Screen.section;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The names are in alphabetical order to match the TreeMap's key order and the sorted list of
     * shown names.
     */
    private static final List<String> SAMPLE_ALBUMS = Arrays.asList("Blue Hour Sessions", "Northern Lights",
            "Paper Satellites", "Rust and Thunder", "Static Bloom");

    /** album_name to is_album_favorite of every album_status row, by name. */
    private static Map<String, Integer> albumStatusFavorites() {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"album_name", "is_album_favorite"}, null, null, null);
        // A TreeMap keys the rows by name, so keySet comes out in alphabetical order.
        Map<String, Integer> favorites = new TreeMap<>();
        while (cursor.moveToNext()) {
            favorites.put(cursor.getString(0), cursor.getInt(1));
        }
        cursor.close();
        return favorites;
    }

    @Test
    public void theSplashSyncsTheLibraryAndOpensHomeWithItsAlbums() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // An album that is no longer on the device.
        ContentValues gone = new ContentValues();
        // A status row for an album that the library does not hold; after the start it must be
        // gone.
        gone.put("album_id", 99);
        gone.put("album_name", "Deleted Album");
        AppDriver.app().getContentResolver().insert(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, gone);

        HomeActivity home = AppDriver.startApp();

        assertEquals(SAMPLE_ALBUMS, new ArrayList<>(albumStatusFavorites().keySet()));
        List<String> shown = rows(section(home, R.id.cv_newely_added), R.id.tv_album_name);
        // Only the set of albums matters here, not the order in which the section lists them.
        Collections.sort(shown);
        assertEquals(SAMPLE_ALBUMS, shown);
    }

    private static void addSong(int number, int track) throws Exception {
        SampleLibrary.Entry song = new SampleLibrary.Entry();
        // For number 3 and track 2 this gives Music/Album 3/02 Song 3-2.mp3; the 0 prefix keeps
        // track numbers up to 9 at two digits.
        song.path = "Music/Album " + number + "/0" + track + " Song " + number + "-" + track + ".mp3";
        song.title = "Song " + number + "-" + track;
        song.artist = "Artist " + number;
        song.album = "Album " + number;
        song.year = 2000 + number;
        song.track = track;
        song.durationMs = 180000;
        SampleLibrary.addSong(AppDriver.app(), song);
    }

    @Test
    public void aLaterStartKeepsAStatusRowForEveryAlbumStillOnTheDeviceInALibraryOfTwelve() throws Exception {
        // A null file gives a device with no music, so the loop below adds every song.
        AppDriver.setUpDevice(null);
        for (int number = 1; number <= 12; number++) {
            addSong(number, 1);
        }
        // Album 3 gets a second song, so deleting that song later still leaves the album on the
        // device.
        addSong(3, 2);
        AppDriver.startApp();
        saveStatus("Album 11", "is_album_favorite", 1);
        // Back leaves the home screen before the device's library is changed.
        AppDriver.back();
        // The ninth album's one song and the third album's second song are deleted from the
        // device, and a new album's song is added.
        AppDriver.app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "album_id=?",
                new String[]{"9"});
        // Song 3-1 remains, so Album 3 must keep its row.
        AppDriver.app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title=?",
                new String[]{"Song 3-2"});
        addSong(13, 1);

        // This second start runs the sync again against the changed library.
        AppDriver.startApp();

        Map<String, Integer> expected = new TreeMap<>();
        for (int number = 1; number <= 13; number++) {
            if (number != 9) {
                // Albums 1 to 13 without 9: the new Album 13 gets 0, and Album 11 keeps the 1
                // saved before.
                expected.put("Album " + number, number == 11 ? 1 : 0);
            }
        }
        assertEquals(expected, albumStatusFavorites());
    }
}
