/*
 * Exercises the genre screens against the sample library. One test reaches the listing through the
 * navigation drawer, checks its rows, and opens Pop to check its counts, albums and songs. The
 * other opens a genre from the home list, rotates, then adds a song to the library while the genre
 * is shown. It checks that the counts update and that the cover stays visible through the reload.
 */
package com.galnorio.accent.ui.listing.genre;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.section;
import static com.galnorio.accent.ui.Screen.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GenreListingActivityTest {

    @Test
    public void aGenreOpensWithItsAlbumsSongsAndCounts() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        NavigationView drawer = AppDriver.startApp().findViewById(R.id.nav_view);
        // Running the drawer's genre item directly starts the listing without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_genre, 0);
        GenreListingActivity listing = AppDriver.next(GenreListingActivity.class);
        RecyclerView genres = listing.findViewById(R.id.rv_genre);
        // Each row pairs the genre's first letter with its name. The order is the listing's own,
        // not alphabetical.
        assertEquals(Arrays.asList("P | Pop", "R | Rock", "J | Jazz", "E | Electronic"),
                rows(genres, R.id.tv_alphabet_symbol, R.id.tv_genre));

        // Row 0 is Pop, as the listing order above shows.
        AppDriver.click(AppDriver.row(genres, 0));
        GenreDetailsActivity details = AppDriver.next(GenreDetailsActivity.class);
        assertEquals("Pop", text(details, R.id.tv_genre));
        assertEquals("2 Albums, 5 Songs", text(details, R.id.tv_album_song_count));
        assertEquals(Arrays.asList("Northern Lights", "Paper Satellites"),
                rows(section(details, R.id.cv_genre_albums_section), R.id.tv_album_title));
        assertEquals(Arrays.asList("First Snow", "Glass Harbor", "Love in Low Light", "Orbit", "Quiet Signal"),
                rows(section(details, R.id.cv_genre_songs_section), R.id.tv_song_title));
    }

    @Test
    public void aGenreFromHomeKeepsItsCoverShownWhenItsAlbumsLoadAgainAfterTurning() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // The click goes to the genre name view inside the first home row, not to the row itself.
        AppDriver.click(AppDriver.row((RecyclerView) home.findViewById(R.id.rv_genre_home), 0).findViewById(R.id.tv_genre));
        AppDriver.next(GenreDetailsActivity.class);
        // Rotation recreates the details screen, so the recreated activity returned here is the
        // one checked from now on.
        Activity details = AppDriver.rotate();
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_album_cover).getVisibility());

        // A new Pop song reaches the library while the genre is shown.
        SampleLibrary.Entry song = SampleLibrary.read(SampleLibrary.defaultLibraryFile()).get(0);
        // The first sample entry is reused with a new title and a path inside the Northern Lights
        // folder. That is one of Pop's two albums, so the song count rises to 6 while the album
        // count stays at 2.
        song.path = "Music/Aurora Vale/Northern Lights/04 Thaw.mp3";
        song.title = "Thaw";
        SampleLibrary.addSong(AppDriver.app(), song);
        // Idling lets the library change reach the shown details before the counts are read.
        AppDriver.idle();
        assertEquals("2 Albums, 6 Songs", text(details, R.id.tv_album_song_count));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_album_cover).getVisibility());
    }
}
