/*
 * Drives the add-to-playlist sheet from the song listing's row menu and from the player's queue,
 * on a Robolectric device loaded with the sample library, and reads each playlist's songs back
 * through PlaylistSteps.members. Two playlists are made before the app starts. The one test then
 * runs its steps in order: it adds a song to an existing playlist twice, creates a new playlist
 * from the sheet after an empty name is refused, and checks that the player's queue menu offers
 * the same sheet.
 */
package com.galnorio.accent.managers;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;
import com.galnorio.accent.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.addPlaylist;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.members;
import static com.galnorio.accent.ui.Screen.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /** Opens the add-to-playlist sheet from the row menu of a song list and returns it. */
    private static Dialog addToPlaylistSheet(RecyclerView songs, int position) {
        // Tapping the menu icon and then the popup item opens the sheet, so getLatestDialog
        // returns that sheet; a caller must read it before any other dialog opens.
        Screen.songMenu(AppDriver.row(songs, position), R.id.action_add_to_playlist);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void songMenusAddTheSongOnceToAPickedOrANewPlaylist() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        addPlaylist("Mix");
        addPlaylist("Chill");
        HomeActivity home = AppDriver.startApp();
        SongListingActivity listing = Screen.library(home, 1, SongListingActivity.class);
        RecyclerView songs = listing.findViewById(R.id.rv_song_listing);
        // Row 0 is the shuffle header; the songs follow by title: Afterglow, Blue Hour, Burn the Map.
        Dialog sheet = addToPlaylistSheet(songs, 2);
        RecyclerView playlists = sheet.findViewById(R.id.rv_playlist_listing);
        // The sheet lists Chill before Mix, the reverse of the order they were added, so row 1 is
        // Mix.
        assertEquals(Arrays.asList("Chill", "Mix"), rows(playlists, R.id.tv_playlist_name));
        AppDriver.click(AppDriver.row(playlists, 1));
        assertEquals("Added to Mix", ShadowToast.getTextOfLatestToast());
        // The same song goes to Mix a second time through a fresh sheet; members still holds a
        // single Blue Hour, so the duplicate add is dropped.
        sheet = addToPlaylistSheet(songs, 2);
        AppDriver.click(AppDriver.row((RecyclerView) sheet.findViewById(R.id.rv_playlist_listing), 1));
        assertEquals(Collections.singletonList("Blue Hour"), members("Mix"));

        sheet = addToPlaylistSheet(songs, 3);
        // The sheet's create button opens a second dialog whose own button has the same id;
        // pressed with the name box empty, it only shows the Enter name toast.
        AppDriver.click(sheet.findViewById(R.id.btn_create_playlist));
        Dialog create = ShadowDialog.getLatestDialog();
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Fresh");
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        assertEquals(Collections.singletonList("Burn the Map"), members("Fresh"));

        // Row 1 of the listing is Afterglow; tapping it plays from the listing, and the fab then
        // opens the player.
        AppDriver.click(AppDriver.row(songs, 1));
        AppDriver.click(listing.findViewById(R.id.fab));
        PlayerActivity player = AppDriver.next(PlayerActivity.class);
        // The queue's row 0 is its header; row 3 is its third song.
        sheet = addToPlaylistSheet((RecyclerView) player.findViewById(R.id.rv_queue), 3);
        // Row 0 of the sheet is Chill, and the queue's third song is Burn the Map, so Chill ends
        // up holding that song.
        AppDriver.click(AppDriver.row((RecyclerView) sheet.findViewById(R.id.rv_playlist_listing), 0));
        assertEquals(Collections.singletonList("Burn the Map"), members("Chill"));
    }
}
