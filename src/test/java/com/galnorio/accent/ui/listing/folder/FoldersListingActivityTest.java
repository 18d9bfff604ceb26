/*
 * Checks the folder listing against the sample library, from home through to a folder's songs. It
 * reads each row as name and full path, then opens Download and checks that its songs are shown.
 * It then deletes Download's files on the device and reopens the listing to check that the folder
 * has dropped out. A helper waits for the listing's background scan to deliver rows before the
 * assertions read them.
 */
package com.galnorio.accent.ui.listing.folder;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.folder.FolderDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galnorio.accent.ui.Screen.library;
import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoldersListingActivityTest {

    /** Opens the folder listing from home; returns its list once the scan has filled it. */
    private static RecyclerView folders(HomeActivity home) throws InterruptedException {
        // The listing is opened through Screen.library with index 3. A fresh listing starts empty
        // until its scan delivers, so the rows are read only after the loop below.
        RecyclerView folders = library(home, 3, FoldersListingActivity.class).findViewById(R.id.rv_folder_listing);
        // The scan runs on the support loader's own thread; its result reaches the main thread.
        for (int wait = 0; wait < 500 && folders.getAdapter().getItemCount() == 0; wait++) {
            Thread.sleep(10);
            // Idling the main looper lets a result posted from the loader thread reach the
            // adapter; sleeping alone would leave it queued.
            AppDriver.idle();
        }
        return folders;
    }

    @Test
    public void theFoldersHoldingMp3FilesOpenWithTheirSongsAndAnEmptiedOneGoes() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        RecyclerView folders = folders(home);
        List<String> shown = rows(folders, R.id.tv_folder_name, R.id.tv_folder_path);
        // The scan gives no fixed order, so rows are sorted before comparing. The expected paths
        // are written so that their built rows come out in that same sorted order, led by the
        // folder name.
        Collections.sort(shown);
        File storage = Environment.getExternalStorageDirectory();
        List<String> expected = Arrays.asList("Music/Milo Reyes Trio/Blue Hour Sessions", "Download",
                "Music/Aurora Vale/Northern Lights", "Music/Aurora Vale/Paper Satellites",
                "Music/The Copper Kettles/Rust and Thunder", "Music/Nightglass/Static Bloom");
        // Each relative path becomes the row text, for example "Download" becomes "Download | "
        // followed by the full path under external storage.
        for (int i = 0; i < expected.size(); i++) {
            File folder = new File(storage, expected.get(i));
            expected.set(i, folder.getName() + " | " + folder.getPath());
        }
        assertEquals(expected, shown);

        // The Download row is found by name because the listing order is not fixed.
        AppDriver.click(AppDriver.row(folders, rows(folders, R.id.tv_folder_name).indexOf("Download")));
        FolderDetailsActivity details = AppDriver.next(FolderDetailsActivity.class);
        assertEquals("Download", text(details, R.id.tv_folder_name));
        List<String> songs = rows((RecyclerView) details.findViewById(R.id.rv_folder_songs), R.id.tv_song_title);
        Collections.sort(songs);
        assertEquals(Arrays.asList("Afterglow", "Signal Fade"), songs);

        // Emptied on the device, Download is gone from the next listing.
        AppDriver.back();
        // Going back twice leaves both the details and the listing, so the next folders(home) call
        // opens a new listing that scans again.
        AppDriver.back();
        // Every file in Download is deleted, and a failed delete fails the test at once instead of
        // leaving a folder that still holds songs.
        for (File song : new File(storage, "Download").listFiles()) {
            assertTrue(song.delete());
        }
        List<String> left = rows(folders(home), R.id.tv_folder_name);
        Collections.sort(left);
        assertEquals(Arrays.asList("Blue Hour Sessions", "Northern Lights", "Paper Satellites", "Rust and Thunder",
                "Static Bloom"), left);
    }
}
