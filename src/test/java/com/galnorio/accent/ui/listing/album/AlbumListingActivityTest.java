/*
 * Robolectric tests for the album listing screen, opened as library strip position 0. Play counts
 * and play times are written for the five sample albums, and the listing is then switched through
 * twelve sort indexes in turn. Each order, with its group symbols, is compared as one flattened
 * string. Reopening the screen checks that the last chosen sort is kept. A second test covers the
 * row heart and opening an album from a tap.
 */
package com.galnorio.accent.ui.listing.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlbumListingActivityTest {

    /** The rows as "symbol title, ...", the symbol left out where it is not shown. */
    private static String rows(AlbumListingActivity listing) {
        // Each adapter position is read through AppDriver.row. A symbol is prefixed only when its
        // view is VISIBLE, so "B Blue Hour Sessions" starts a group and a bare title continues the
        // one above.
        RecyclerView list = listing.findViewById(R.id.rv_albums_listing);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppDriver.row(list, i);
            TextView symbol = row.findViewById(R.id.tv_alphabet_symbol);
            rows.add((symbol.getVisibility() == View.VISIBLE ? symbol.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tv_album_title)).getText());
        }
        return String.join(", ", rows);
    }

    @Test
    public void eachSortOrdersTheAlbumsWithItsGroupSymbolsAndIsKeptForTheNextVisit() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // Play counts and times as playing leaves them.
        String[] played = {"Paper Satellites", "Static Bloom", "Northern Lights", "Blue Hour Sessions", "Rust and Thunder"};
        // Worked values: play counts rise from Paper Satellites 1 to Rust and Thunder 5. Play days
        // come from (i + 2) % 5, so Northern Lights has the latest (4) and Paper Satellites has 2.
        for (int i = 0; i < played.length; i++) {
            Screen.saveStatus(played[i], "album_play_count", i + 1);
            Screen.saveStatus(played[i], "album_play_time_stamp", "2030-01-0" + (i + 2) % 5);
        }
        String byName = "B Blue Hour Sessions, N Northern Lights, P Paper Satellites, R Rust and Thunder, S Static Bloom";
        String byYear = "Static Bloom, Paper Satellites, Northern Lights, Rust and Thunder, Blue Hour Sessions";
        // Index i is the order expected after choosing sort i. A group symbol appears only on the
        // first album of its group: under A, Paper Satellites follows Northern Lights without its
        // own symbol. Indexes 8 and 9 follow play count, highest then lowest first. Indexes 10 and
        // 11 follow play time, latest then earliest first.
        String[] expected = {
                byName,
                "S Static Bloom, R Rust and Thunder, P Paper Satellites, N Northern Lights, B Blue Hour Sessions",
                "A Northern Lights, Paper Satellites, M Blue Hour Sessions, N Static Bloom, T Rust and Thunder",
                "T Rust and Thunder, N Static Bloom, M Blue Hour Sessions, A Northern Lights, Paper Satellites",
                byYear,
                "Blue Hour Sessions, Rust and Thunder, Northern Lights, Paper Satellites, Static Bloom",
                "3 Northern Lights, Rust and Thunder, Blue Hour Sessions, Static Bloom, 2 Paper Satellites",
                "2 Paper Satellites, 3 Northern Lights, Rust and Thunder, Blue Hour Sessions, Static Bloom",
                "Rust and Thunder, Blue Hour Sessions, Northern Lights, Static Bloom, Paper Satellites",
                "Paper Satellites, Static Bloom, Northern Lights, Blue Hour Sessions, Rust and Thunder",
                "Northern Lights, Static Bloom, Paper Satellites, Rust and Thunder, Blue Hour Sessions",
                "Blue Hour Sessions, Rust and Thunder, Paper Satellites, Static Bloom, Northern Lights"
        };
        AlbumListingActivity listing = Screen.library(home, 0, AlbumListingActivity.class);
        assertEquals(byName, rows(listing));
        for (int i = 1; i < expected.length; i++) {
            // The previous index and the new one are passed, so the sorts are visited in order 0
            // to 11.
            Screen.sort(listing, i - 1, i);
            assertEquals("sort " + i, expected[i], rows(listing));
        }
        // Sort 4 (the byYear order) is chosen last before the screen closes.
        Screen.sort(listing, 11, 4);
        listing.finish();

        listing = Screen.library(home, 0, AlbumListingActivity.class);
        // A fresh screen opens in the byYear order, so the chosen sort outlives the activity.
        assertEquals(byYear, rows(listing));
        Screen.sort(listing, 4, 4);
    }

    @Test
    public void theHeartFlipsTheFavouriteAndATapOpensTheAlbum() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        AlbumListingActivity listing = Screen.library(AppDriver.startApp(), 0, AlbumListingActivity.class);
        RecyclerView list = listing.findViewById(R.id.rv_albums_listing);

        // Row 1 in name order is Northern Lights. The first tap saves 1 with the filled heart, and
        // the second saves 0 with the outlined one.
        for (int flag : new int[]{1, 0}) {
            AppDriver.click(AppDriver.row(list, 1).findViewById(R.id.iv_favorite_icon));
            assertEquals(flag, Screen.favorite("Northern Lights"));
            assertEquals(flag == 1 ? R.drawable.ic_favorite : R.drawable.ic_favorite_border,
                    Screen.heart(AppDriver.row(list, 1)));
        }

        // A tap on the whole row 3 (Rust and Thunder in name order) opens that album's details.
        AppDriver.click(AppDriver.row(list, 3));
        AlbumDetailsActivity details = AppDriver.next(AlbumDetailsActivity.class);
        assertEquals("Rust and Thunder", Screen.text(details, R.id.tv_album_title));
    }
}
