/*
 * Robolectric tests for the artist listing screen, opened as library strip position 2. The first
 * test checks each artist's song and album counts in the default order. It then cycles through six
 * sorts, comparing only the first and last names, and reopens the screen to check that the last
 * sort is kept. The second test opens the first artist and checks its albums and songs.
 */
package com.galnorio.accent.ui.listing.artist;

import android.support.v7.widget.RecyclerView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.section;
import static com.galnorio.accent.ui.Screen.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ArtistListingActivityTest {

    /**
     * Reads only the artist names, in displayed order.
     */
    private static List<String> names(ArtistListingActivity listing) {
        return rows((RecyclerView) listing.findViewById(R.id.rv_artists), R.id.tv_artist_name);
    }

    @Test
    public void theArtistsAreListedInEachSortKeptForTheNextVisit() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        ArtistListingActivity listing = Screen.library(home, 2, ArtistListingActivity.class);
        // Each row joins name, song count and album count with " | ". The counts use "album" for
        // one and "albums" for two.
        assertEquals(Arrays.asList("Aurora Vale | 5 songs | 2 albums", "Milo Reyes Trio | 3 songs | 1 album",
                "Nightglass | 3 songs | 1 album", "The Copper Kettles | 3 songs | 1 album"),
                rows((RecyclerView) listing.findViewById(R.id.rv_artists),
                        R.id.tv_artist_name, R.id.tv_song_count, R.id.tv_album_count));
        // The first artist of each sort, and the last.
        String[] expected = {"Aurora Vale, The Copper Kettles", "The Copper Kettles, Aurora Vale",
                "Aurora Vale, Nightglass", "The Copper Kettles, Aurora Vale",
                "Aurora Vale, Nightglass", "The Copper Kettles, Aurora Vale"};
        // expected[0] is the default name order, already checked above, so the loop starts at sort
        // 1.
        for (int i = 1; i < expected.length; i++) {
            Screen.sort(listing, i - 1, i);
            List<String> names = names(listing);
            assertEquals("sort " + i, expected[i], names.get(0) + ", " + names.get(names.size() - 1));
        }
        // Sort 1 gives the descending name order, which the reopened screen must show in full.
        Screen.sort(listing, 5, 1);
        listing.finish();

        listing = Screen.library(home, 2, ArtistListingActivity.class);
        assertEquals(Arrays.asList("The Copper Kettles", "Nightglass", "Milo Reyes Trio", "Aurora Vale"), names(listing));
        Screen.sort(listing, 1, 1);
    }

    @Test
    public void anArtistOpensWithItsAlbumsAndSongs() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        ArtistListingActivity listing = Screen.library(AppDriver.startApp(), 2, ArtistListingActivity.class);
        // Row 0 is Aurora Vale, first in the default name order.
        AppDriver.click(AppDriver.row((RecyclerView) listing.findViewById(R.id.rv_artists), 0));
        ArtistDetailsActivity details = AppDriver.next(ArtistDetailsActivity.class);

        assertEquals("Aurora Vale", text(details, R.id.tv_artist_name));
        assertEquals(Arrays.asList("Northern Lights", "Paper Satellites"),
                rows(section(details, R.id.cv_artist_albums), R.id.tv_album_name));
        // Songs are listed album by album, each paired with the name of the album it belongs to.
        assertEquals(Arrays.asList("First Snow | Northern Lights", "Glass Harbor | Northern Lights",
                "Love in Low Light | Northern Lights", "Orbit | Paper Satellites", "Quiet Signal | Paper Satellites"),
                rows(section(details, R.id.cv_artist_songs), R.id.tv_song_title, R.id.tv_artist_name));
    }
}
