/*
 * Robolectric tests that start the app from the sample library and reach the album details screen
 * from two places: a home section row and a song's overflow menu. Each test first calls
 * setUpDevice, then startApp, then navigates with AppDriver and reads views through the Screen
 * helpers. The tests check the header, the track list and the toolbar favourite icon. After each
 * tap on the favourite, the saved flag from favorite(...) and the icon are checked together, so
 * storage and display have to agree.
 */
package com.galnorio.accent.ui.details.album;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.galnorio.accent.ui.Screen.favorite;
import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.section;
import static com.galnorio.accent.ui.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailsActivityTest {

    /**
     * Returns the drawable resource id that the toolbar's favourite icon was created from, read
     * through its Robolectric shadow. The icon can then be compared with R.drawable constants
     * instead of rendered pixels.
     */
    private static int favoriteIcon(AlbumDetailsActivity details) {
        MenuItem item = ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite);
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void anAlbumFromAListShowsItsSongsAndItsFavouriteFlipsAndIsSaved() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        RecyclerView newAdded = section(home, R.id.cv_newely_added);
        // The row is looked up by its album name, so the test does not depend on where the newly
        // added section places Northern Lights.
        int northernLights = rows(newAdded, R.id.tv_album_name).indexOf("Northern Lights");
        // The tap goes to the row's content holder, not to its heart. The second test shows that
        // the heart toggles the favourite instead of opening the album.
        AppDriver.click(AppDriver.row(newAdded, northernLights).findViewById(R.id.ll_album_content_holder));
        AlbumDetailsActivity details = AppDriver.next(AlbumDetailsActivity.class);

        // The four header texts are compared as one list in this order: title, artist, release
        // year, formatted duration.
        assertEquals(Arrays.asList("Northern Lights", "Aurora Vale", "2016", "10.20 minutes"),
                Arrays.asList(text(details, R.id.tv_album_title), text(details, R.id.tv_album_artist),
                        text(details, R.id.tv_album_release_year), text(details, R.id.tv_album_duration)));
        // Each expected entry is one row's number, title and duration, joined with " | ", in track
        // order.
        assertEquals(Arrays.asList("1 | First Snow | 3:21", "2 | Glass Harbor | 3:07", "3 | Love in Low Light | 3:44"),
                rows((RecyclerView) details.findViewById(R.id.rv_album_details),
                        R.id.tv_song_number, R.id.tv_song_title, R.id.tv_song_duration));

        // Northern Lights starts unfavourited, so the outlined icon is expected before any tap.
        assertEquals(R.drawable.ic_favorite_border_white, favoriteIcon(details));
        // Two rounds: the first tap saves 1 and shows the filled icon, and the second saves 0 and
        // shows the outlined icon again. So one tap must flip the state both ways.
        for (int flag : new int[]{1, 0}) {
            Screen.menu(details, R.id.action_favorite);
            assertEquals(flag, favorite("Northern Lights"));
            assertEquals(flag == 1 ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_border_white,
                    favoriteIcon(details));
        }
    }

    @Test
    public void aSongMenuOpensItsAlbumByNameWithTheSavedFavouriteAndItsArtist() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        RecyclerView newAdded = section(home, R.id.cv_newely_added);
        int paperSatellites = rows(newAdded, R.id.tv_album_name).indexOf("Paper Satellites");
        // Favouriting Paper Satellites from the home heart lets the details screen prove that it
        // loads the saved flag, not a default.
        AppDriver.click(AppDriver.row(newAdded, paperSatellites).findViewById(R.id.iv_favorite_icon));
        RecyclerView list = Screen.library(home, 1, SongListingActivity.class).findViewById(R.id.rv_song_listing);
        // The +1 shifts the title index to the matching list row, so the row holding Orbit is one
        // past its title index.
        int orbit = rows(list, R.id.tv_song_title).indexOf("Orbit") + 1;

        Screen.songMenu(AppDriver.row(list, orbit), R.id.action_go_to_album);
        AlbumDetailsActivity details = AppDriver.next(AlbumDetailsActivity.class);
        assertEquals("Paper Satellites", text(details, R.id.tv_album_title));
        // The filled icon here comes only from the favourite saved on the home screen.
        assertEquals(R.drawable.ic_favorite_white, favoriteIcon(details));
        Screen.menu(details, R.id.action_favorite);
        assertEquals(0, favorite("Paper Satellites"));
        assertEquals(R.drawable.ic_favorite_border_white, favoriteIcon(details));
        // Only the album's two songs are listed, even though the screen was opened from the full
        // song list.
        assertEquals(Arrays.asList("Orbit", "Quiet Signal"),
                rows((RecyclerView) details.findViewById(R.id.rv_album_details), R.id.tv_song_title));

        // The same song row in the song listing is used again, this time to open the artist.
        Screen.songMenu(AppDriver.row(list, orbit), R.id.action_go_to_artist);
        assertEquals("Aurora Vale", text(AppDriver.next(ArtistDetailsActivity.class), R.id.tv_artist_name));
    }
}
