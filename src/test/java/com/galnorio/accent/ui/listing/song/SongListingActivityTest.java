/*
 * Checks the song listing: which songs it shows in each sort order, that the chosen order is kept
 * for the next visit, and that tapping a song marks its row as playing. Rows are read by adapter
 * position, with position 0 held by the shuffle header, so song positions start at 1. Playback is
 * confirmed through a media controller built on the service's session token.
 */
package com.galnorio.accent.ui.listing.song;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SongListingActivityTest {

    private static RecyclerView list(SongListingActivity listing) {
        return listing.findViewById(R.id.rv_song_listing);
    }

    /** The title of the song row at adapter position (the shuffle header is position 0). */
    private static String title(SongListingActivity listing, int position) {
        return ((TextView) AppDriver.row(list(listing), position).findViewById(R.id.tv_song_title)).getText().toString();
    }

    @Test
    public void theMusicIsListedInEachSortKeptForTheNextVisit() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // The listing holds 15 items: 14 songs flagged as music plus the shuffle header, with the
        // ringtone left out.
        SongListingActivity listing = Screen.library(home, 1, SongListingActivity.class);
        // 14 songs flagged as music and the shuffle header; the ringtone is left out.
        assertEquals(15, list(listing).getAdapter().getItemCount());
        // The first two titles of each sort.
        List<String> expected = Arrays.asList("Afterglow, Blue Hour", "Velvet Steps, Signal Fade",
                "Blue Hour, Late Tram", "Neon Rain, Signal Fade", "First Snow, Glass Harbor",
                "Iron Road, Burn the Map", "Afterglow, Signal Fade", "First Snow, Glass Harbor");
        // expected.get(0) is the opening order. Entry i is the result of the i-th sort call, which
        // passes i - 1 and i, so the loop makes seven calls for the eight entries.
        assertEquals(expected.get(0), title(listing, 1) + ", " + title(listing, 2));
        for (int i = 1; i < expected.size(); i++) {
            Screen.sort(listing, i - 1, i);
            assertEquals("sort " + i, expected.get(i), title(listing, 1) + ", " + title(listing, 2));
        }
        // The last call passes 7 and 5, and the listing is then finished. The reopened listing
        // must show expected.get(5), the order kept from the visit before.
        Screen.sort(listing, 7, 5);
        listing.finish();

        listing = Screen.library(home, 1, SongListingActivity.class);
        assertEquals(expected.get(5), title(listing, 1) + ", " + title(listing, 2));
        Screen.sort(listing, 5, 5);
    }

    @Test
    public void thePlayingSongIsMarked() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        SongListingActivity listing = Screen.library(home, 1, SongListingActivity.class);
        AppDriver.click(AppDriver.row(list(listing), 3));
        // A controller on the service's session token reads the metadata that the service
        // publishes, separate from what the row shows.
        MediaControllerCompat controller = new MediaControllerCompat(AppDriver.app(), AppDriver.service().getSessionToken());
        assertEquals(title(listing, 3), controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // Of rows 1 to 5, only the tapped row 3 shows the play icon; the rest are GONE.
        for (int i = 1; i < 6; i++) {
            assertEquals(i == 3 ? View.VISIBLE : View.GONE,
                    AppDriver.row(list(listing), i).findViewById(R.id.iv_play_icon).getVisibility());
        }
    }
}
