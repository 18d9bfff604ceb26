/*
 * Runs the app on the sample library and searches from a toolbar search box, checking which result
 * sections show and which rows each lists. submit types a query into the box of the screen's
 * toolbar and returns the search screen that AppDriver.next finds started next. When the query
 * comes from the search screen itself, next hands it to that same screen through onNewIntent, so
 * assertSame proves no second screen opened. shown reduces the screen to a five-character
 * visibility pattern.
 */
package com.galnorio.accent.ui.search;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.genre.GenreListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.galnorio.accent.ui.Screen.favorite;
import static com.galnorio.accent.ui.Screen.heart;
import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

    /**
     * The order is songs, albums, artists, genres; it fixes the position of each character in
     * shown's pattern.
     */
    private static final int[] SECTIONS = {R.id.cv_songs_section, R.id.cv_album_section, R.id.cv_artist_section,
            R.id.cv_genre_section};

    /** The visibility of the four sections and of "nothing found". */
    private static String shown(SearchableActivity search) {
        StringBuilder shown = new StringBuilder();
        // Nothing found comes last, so "++++-" means all four sections show, and "----+" means
        // only the nothing-found text shows.
        for (int id : new int[]{SECTIONS[0], SECTIONS[1], SECTIONS[2], SECTIONS[3], R.id.tv_nothing_found}) {
            shown.append(search.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return shown.toString();
    }

    /** Submits a query in the box of the screen's toolbar; returns the search screen that gets it. */
    private static SearchableActivity submit(Activity screen, String query) {
        SearchView box = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // This opens the box as a tap on the search icon would; passing true to setQuery then
        // submits the query at once.
        box.setIconified(false);
        box.setQuery(query, true);
        // This throws an AssertionError if no activity was started or one of another class was
        // started.
        return AppDriver.next(SearchableActivity.class);
    }

    @Test
    public void aQueryFindsEachKindThatContainsItAndANewQueryShowsItsOwn() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // The letter o occurs in entries of all four kinds, so every section fills.
        SearchableActivity search = submit(home, "o");

        assertEquals("++++-", shown(search));
        assertEquals(Arrays.asList("First Snow", "Glass Harbor", "Love in Low Light", "Orbit", "Iron Road",
                "Last Train Home", "Blue Hour", "Neon Rain", "Afterglow", "Soft Chime"),
                rows(section(search, SECTIONS[0]), R.id.tv_song_title));
        assertEquals(Arrays.asList("Northern Lights", "Blue Hour Sessions", "Static Bloom"),
                rows(section(search, SECTIONS[1]), R.id.tv_album_name));
        assertEquals(Arrays.asList("Aurora Vale", "The Copper Kettles", "Milo Reyes Trio"),
                rows(section(search, SECTIONS[2]), R.id.tv_artist_name));
        assertEquals(Arrays.asList("Pop", "Rock", "Electronic"), rows(section(search, SECTIONS[3]), R.id.tv_genre));

        // Row 1 of the album section is Blue Hour Sessions, the second album in the list checked
        // above.
        AppDriver.click(AppDriver.row(section(search, SECTIONS[1]), 1).findViewById(R.id.iv_favorite_icon));
        assertEquals(1, favorite("Blue Hour Sessions"));
        assertEquals(R.drawable.ic_favorite, heart(AppDriver.row(section(search, SECTIONS[1]), 1)));

        // The search screen's own box sends its new queries to this same screen.
        assertSame(search, submit(search, "zzz"));
        // zzz matches nothing, so every section hides, the nothing-found text shows, and the query
        // becomes the title.
        assertEquals("----+", shown(search));
        assertEquals("zzz", search.getSupportActionBar().getTitle());

        assertSame(search, submit(search, "rock"));
        // Lowercase rock still finds the genre Rock, just as o found Orbit, so matching ignores
        // case.
        assertEquals("---+-", shown(search));
        assertEquals(Collections.singletonList("Rock"), rows(section(search, SECTIONS[3]), R.id.tv_genre));

        // Another screen's box opens the search screen with its results.
        AppDriver.back();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_genre, 0);
        // Back closed the search screen and returned to home; the genre screen's box now opens a
        // new search screen.
        SearchableActivity fromGenres = submit(AppDriver.next(GenreListingActivity.class), "snow");
        assertEquals("snow", fromGenres.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("First Snow"), rows(section(fromGenres, SECTIONS[0]), R.id.tv_song_title));
    }
}
