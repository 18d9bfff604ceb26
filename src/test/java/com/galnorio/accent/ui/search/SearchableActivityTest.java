package com.galnorio.accent.ui.search;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static com.galnorio.accent.ui.Screen.favorite;
import static com.galnorio.accent.ui.Screen.heart;
import static com.galnorio.accent.ui.Screen.rows;
import static com.galnorio.accent.ui.Screen.section;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {

    private static final int[] SECTIONS = {R.id.cv_songs_section, R.id.cv_album_section, R.id.cv_artist_section,
            R.id.cv_genre_section};

    /** The visibility of the four sections and of "nothing found". */
    private static String shown(SearchableActivity search) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{SECTIONS[0], SECTIONS[1], SECTIONS[2], SECTIONS[3], R.id.tv_nothing_found}) {
            shown.append(search.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return shown.toString();
    }

    @Test
    public void aQueryFindsEachKindThatContainsItAndANewQueryShowsItsOwn() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        SearchView box = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        box.setIconified(false);
        box.setQuery("o", true);
        // The system starts the search screen; a new query reaches it through onNewIntent.
        ActivityController<SearchableActivity> controller = Robolectric.buildActivity(SearchableActivity.class,
                shadowOf(AppDriver.app()).getNextStartedActivity()).setup();
        AppDriver.idle();
        SearchableActivity search = controller.get();

        assertEquals("++++-", shown(search));
        assertEquals(Arrays.asList("First Snow", "Glass Harbor", "Love in Low Light", "Orbit", "Iron Road",
                "Last Train Home", "Blue Hour", "Neon Rain", "Afterglow", "Soft Chime"),
                rows(section(search, SECTIONS[0]), R.id.tv_song_title));
        assertEquals(Arrays.asList("Northern Lights", "Blue Hour Sessions", "Static Bloom"),
                rows(section(search, SECTIONS[1]), R.id.tv_album_name));
        assertEquals(Arrays.asList("Aurora Vale", "The Copper Kettles", "Milo Reyes Trio"),
                rows(section(search, SECTIONS[2]), R.id.tv_artist_name));
        assertEquals(Arrays.asList("Pop", "Rock", "Electronic"), rows(section(search, SECTIONS[3]), R.id.tv_genre));

        AppDriver.click(AppDriver.row(section(search, SECTIONS[1]), 1).findViewById(R.id.iv_favorite_icon));
        assertEquals(1, favorite("Blue Hour Sessions"));
        assertEquals(R.drawable.ic_favorite, heart(AppDriver.row(section(search, SECTIONS[1]), 1)));

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        AppDriver.idle();
        assertEquals("----+", shown(search));
        assertEquals("zzz", search.getSupportActionBar().getTitle());

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "rock"));
        AppDriver.idle();
        assertEquals("---+-", shown(search));
        assertEquals(Collections.singletonList("Rock"), rows(section(search, SECTIONS[3]), R.id.tv_genre));
    }
}
