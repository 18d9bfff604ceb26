/*
 * Robolectric tests for the home screen, built from the sample library or from no library at all.
 * The tests check that the library strip, the drawer, the genre grid and share open the expected
 * screens or intents. Album statuses written through Screen.saveStatus drive the top played,
 * recently played and newly added sections. Heart taps fill and empty the favourites section.
 * Playlists are created before start and while a later screen is open, and the home playlist strip
 * and its "view all" button are checked again after returning.
 */
package com.galnorio.accent.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.listing.album.AlbumListingActivity;
import com.galnorio.accent.ui.listing.artist.ArtistListingActivity;
import com.galnorio.accent.ui.listing.folder.FoldersListingActivity;
import com.galnorio.accent.ui.listing.genre.GenreListingActivity;
import com.galnorio.accent.ui.listing.playlist.PlaylistListingActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.galnorio.accent.ui.Screen.favorite;
import static com.galnorio.accent.ui.Screen.heart;
import static com.galnorio.accent.ui.Screen.library;
import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.saveStatus;
import static com.galnorio.accent.ui.Screen.section;
import static com.galnorio.accent.ui.Screen.text;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.addPlaylist;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.playlistNames;
import static com.galnorio.accent.ui.Screen.songMenu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theLibraryStripGenresDrawerAndShareOpenTheirScreensAndTheAdStaysHidden() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // The list order matches both the library strip positions 0 to 3 and the six drawer items
        // below. Only the first four entries are reached through the strip.
        List<Class<? extends Activity>> screens = Arrays.asList(AlbumListingActivity.class, SongListingActivity.class,
                ArtistListingActivity.class, FoldersListingActivity.class, GenreListingActivity.class,
                PlaylistListingActivity.class);
        for (int i = 0; i < 4; i++) {
            library(home, i, screens.get(i));
            AppDriver.back();
        }
        NavigationView drawer = home.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_album, R.id.nav_songs, R.id.nav_artists, R.id.nav_folders, R.id.nav_genre, R.id.nav_playlist};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer item's handler as if the user chose it. Each
            // chosen screen must be the next one started, and back returns home before the next
            // item.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            AppDriver.next(screens.get(i));
            AppDriver.back();
        }
        // Row 2 of the home genre grid holds Jazz in the sample library.
        AppDriver.click(AppDriver.row((RecyclerView) home.findViewById(R.id.rv_genre_home), 2).findViewById(R.id.tv_genre));
        assertEquals("Jazz", text(AppDriver.next(GenreDetailsActivity.class), R.id.tv_genre));
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser intent that wraps an ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertEquals(View.GONE, home.findViewById(R.id.cv_ad).getVisibility());
    }

    @Test
    public void albumRowsFollowTheirOrdersAndTheirHeartsFillFavorites() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // What playing and a later sync leave in the album status table, a different order each.
        String[] albums = {"Static Bloom", "Rust and Thunder", "Northern Lights"};
        // Worked trace: play counts are Static Bloom 10, Rust and Thunder 9, Northern Lights 8.
        // Play stamps are Rust 2030-01-03, Northern 01-02, Static 01-01. Added stamps are Northern
        // 01-03, Static 01-02, Rust 01-01. So each section sorts the three albums differently,
        // largest or latest first.
        for (int i = 0; i < albums.length; i++) {
            saveStatus(albums[i], "album_play_count", 10 - i);
            saveStatus(albums[(i + 1) % 3], "album_play_time_stamp", "2030-01-0" + (3 - i));
            saveStatus(albums[(i + 2) % 3], "album_added_time_stamp", "2030-01-0" + (3 - i));
        }
        // The sections are read only after AppDriver.idle() returns.
        AppDriver.idle();
        // Only the first three rows are compared, so any other albums may follow these three.
        assertEquals(Arrays.asList(albums[0], albums[1], albums[2]),
                rows(section(home, R.id.cv_top_played), R.id.tv_album_name).subList(0, 3));
        assertEquals(Arrays.asList(albums[1], albums[2], albums[0]),
                rows(section(home, R.id.cv_recently_played), R.id.tv_album_name).subList(0, 3));
        assertEquals(Arrays.asList(albums[2], albums[0], albums[1]),
                rows(section(home, R.id.cv_newely_added), R.id.tv_album_name).subList(0, 3));
        // With no favourites saved, the favourites card is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.cv_favorites).getVisibility());

        // Row 1 of top played is Rust and Thunder. Its heart saves the favourite, fills the icon
        // and reveals the favourites card listing only that album.
        AppDriver.click(AppDriver.row(section(home, R.id.cv_top_played), 1).findViewById(R.id.iv_favorite_icon));
        assertEquals(1, favorite(albums[1]));
        assertEquals(R.drawable.ic_favorite, heart(AppDriver.row(section(home, R.id.cv_top_played), 1)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_favorites).getVisibility());
        RecyclerView favorites = section(home, R.id.cv_favorites);
        assertEquals(Arrays.asList(albums[1]), rows(favorites, R.id.tv_album_name));
        // Favourited long ago, so the next heart comes first.
        saveStatus(albums[1], "album_favorite_time_stamp", "2000-01-01 00:00:00");
        AppDriver.click(AppDriver.row(section(home, R.id.cv_top_played), 0).findViewById(R.id.iv_favorite_icon));
        // Static Bloom's favourite time is now the newer one, so it is listed before Rust and
        // Thunder.
        assertEquals(Arrays.asList(albums[0], albums[1]), rows(favorites, R.id.tv_album_name));

        // Favourites row 1 is Rust and Thunder, and tapping the row body opens its album details.
        AppDriver.click(AppDriver.row(favorites, 1).findViewById(R.id.ll_album_content_holder));
        assertEquals(albums[1], text(AppDriver.next(AlbumDetailsActivity.class), R.id.tv_album_title));
        AppDriver.back();

        // Un-hearting from inside the favourites section removes that row. Removing the last row
        // hides the whole card.
        AppDriver.click(AppDriver.row(favorites, 0).findViewById(R.id.iv_favorite_icon));
        assertEquals(0, favorite(albums[0]));
        assertEquals(Arrays.asList(albums[1]), rows(favorites, R.id.tv_album_name));
        AppDriver.click(AppDriver.row(favorites, 0).findViewById(R.id.iv_favorite_icon));
        assertEquals(View.GONE, home.findViewById(R.id.cv_favorites).getVisibility());
    }

    @Test
    public void aDeviceWithoutMusicShowsTheEmptyState() throws Exception {
        // A null library file sets up a device without music, so the home screen shows its empty
        // state instead of the album sections.
        AppDriver.setUpDevice(null);
        HomeActivity home = AppDriver.startApp();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_empty_state).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_newely_added).getVisibility());
    }

    @Test
    public void homeShowsThreePlaylistsWithTheirMenuAndCatchesUpWhenItComesBack() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // Four playlists are created in the order Delta, Alpha, Charlie, Bravo. The home strip
        // keeps this order and shows only the first three.
        for (String name : new String[]{"Delta", "Alpha", "Charlie", "Bravo"}) {
            addPlaylist(name);
        }
        HomeActivity home = AppDriver.startApp();
        RecyclerView rows = ((CardView) home.findViewById(R.id.cv_playlist))
                .findViewById(R.id.rv_horizontal_scroll_section_home);
        View viewAll = home.findViewById(R.id.btn_view_all);
        assertEquals(Arrays.asList("Delta", "Alpha", "Charlie"), rows(rows, R.id.tv_playlist_name));
        // "View all" is shown while more playlists exist than the strip shows.
        assertEquals(View.VISIBLE, viewAll.getVisibility());

        // Delete from row 0's menu only takes effect after the confirm dialog's positive button is
        // pressed. Bravo then moves into the third slot.
        songMenu(AppDriver.row(rows, 0), R.id.action_delete);
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), rows(rows, R.id.tv_playlist_name));
        // With exactly three playlists left, the strip shows them all and "view all" is hidden.
        assertEquals(View.GONE, viewAll.getVisibility());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_playlist, 0);
        PlaylistListingActivity listing = AppDriver.next(PlaylistListingActivity.class);
        AppDriver.click(listing.findViewById(R.id.fab_create_new_playlist));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Echo");
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        // Echo is created on the playlist listing. After back, home must reflect it: four saved
        // names, listed alphabetically by playlistNames(), a strip still capped at three rows, and
        // "view all" shown again.
        AppDriver.back();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"), playlistNames());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        AppDriver.click(viewAll);
        AppDriver.next(PlaylistListingActivity.class);
    }
}
