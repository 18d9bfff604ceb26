/*
 * Drives the playlist listing through creating, renaming and deleting. Two playlists are put on
 * the device before the app starts and the listing is opened from the drawer. Each step checks the
 * shown rows, and some steps also check toasts or dialog state. The deletion is checked again
 * against the device's playlist store through PlaylistSteps.
 */
package com.galnorio.accent.ui.listing.playlist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.addPlaylist;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.playlistNames;
import static com.galnorio.accent.ui.Screen.songMenu;
import static com.galnorio.accent.ui.Screen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaylistListingActivityTest {

    @Test
    public void theListingCreatesRenamesAndDeletesPlaylists() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // The playlists must exist before startApp so that the listing loads them on first
        // display.
        addPlaylist("Mix");
        addPlaylist("Chill");
        HomeActivity home = AppDriver.startApp();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_playlist, 0);
        PlaylistListingActivity listing = AppDriver.next(PlaylistListingActivity.class);
        RecyclerView rows = listing.findViewById(R.id.rv_playlist_listing);
        // Chill is shown before Mix although it was added second, so the rows follow name order.
        assertEquals(Arrays.asList("Chill", "Mix"), rows(rows, R.id.tv_playlist_name));

        AppDriver.click(listing.findViewById(R.id.fab_create_new_playlist));
        Dialog create = ShadowDialog.getLatestDialog();
        // Creating with an empty name only shows a toast. The dialog stays open, which allows a
        // second attempt in the same dialog.
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Road Trip");
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isShowing());
        assertEquals(Arrays.asList("Chill", "Mix", "Road Trip"), rows(rows, R.id.tv_playlist_name));

        // Row 1 is Mix. After it is renamed to Zen, name order moves it to the end.
        songMenu(AppDriver.row(rows, 1), R.id.action_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        AppDriver.click(rename.findViewById(R.id.btn_rename_playlist));
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.et_playlist_new_name)).setText("Zen");
        AppDriver.click(rename.findViewById(R.id.btn_rename_playlist));
        assertEquals(Arrays.asList("Chill", "Road Trip", "Zen"), rows(rows, R.id.tv_playlist_name));

        // Row 0 is Chill. The next check shows that the store is unchanged until the confirmation
        // dialog's positive button is pressed.
        songMenu(AppDriver.row(rows, 0), R.id.action_delete);
        assertEquals(Arrays.asList("Chill", "Road Trip", "Zen"), playlistNames());
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Road Trip", "Zen"), rows(rows, R.id.tv_playlist_name));
        // The device's store, read in name order, matches the listing after the confirmed delete.
        assertEquals(Arrays.asList("Road Trip", "Zen"), playlistNames());
    }
}
