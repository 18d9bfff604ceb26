/*
 * Robolectric tests for the playlist details screen, opened from the home playlist strip after a
 * playlist named Evening is created with two songs. A MediaControllerCompat attached to the
 * playback service's session token lets the test read the queue, playback state and metadata that
 * row actions produce. Row menu actions that open other screens are checked through the intents
 * they start. The add menu opens a chooser dialog whose check icons mark membership. Taps in that
 * dialog change the saved playlist, and the test checks the dialog row, the stored members and the
 * details list behind the dialog.
 */
package com.galnorio.accent.ui.details.playlist;

import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.addPlaylist;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.members;
import static com.galnorio.accent.ui.Screen.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailActivityTest {

    /**
     * Opens the overflow menu of the song row at the given position and picks the given item.
     */
    private static void rowMenu(RecyclerView songs, int position, int itemId) {
        Screen.songMenu(AppDriver.row(songs, position), itemId);
    }

    /** The screen the app started last must be the given one, opened with the given name. */
    private static void assertStarted(Class<?> screen, String extra, String name) {
        // getNextStartedActivity takes the oldest intent off Robolectric's record of started
        // activities. Each call therefore checks the next screen the app started, so calls must
        // follow the order of the taps.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra(extra));
    }

    /**
     * Walks the chooser's first titles.size() rows and keeps the titles whose check icon is
     * VISIBLE. This relies on titles being read from the same rows in the same order.
     */
    private static List<String> marked(RecyclerView chooser, List<String> titles) {
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            if (AppDriver.row(chooser, i).findViewById(R.id.iv_check_icon).getVisibility() == View.VISIBLE) {
                marked.add(titles.get(i));
            }
        }
        return marked;
    }

    @Test
    public void thePlaylistPlaysItsSongsAndTheChooserAddsAndRemovesThem() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // Evening is saved with Orbit then Late Tram before the app starts, so the home strip
        // shows it as its first and only playlist.
        addPlaylist("Evening", "Orbit", "Late Tram");
        HomeActivity home = AppDriver.startApp();
        AppDriver.click(AppDriver.row((RecyclerView) ((CardView) home.findViewById(R.id.cv_playlist))
                .findViewById(R.id.rv_horizontal_scroll_section_home), 0));
        PlaylistDetailActivity details = AppDriver.next(PlaylistDetailActivity.class);
        RecyclerView songs = details.findViewById(R.id.rv_playlist_songs);
        assertEquals(Arrays.asList("Orbit", "Late Tram"), rows(songs, R.id.tv_song_title));
        // The controller is bound to the service's session token, so queue and playback reads show
        // what the service itself published.
        MediaControllerCompat controller = new MediaControllerCompat(AppDriver.app(),
                AppDriver.service().getSessionToken());

        // Add to queue on row 1 appends Late Tram, so it must be the queue's last item, whatever
        // was queued before.
        rowMenu(songs, 1, R.id.action_add_to_queue);
        List<MediaSessionCompat.QueueItem> queue = controller.getQueue();
        assertEquals("Late Tram", queue.get(queue.size() - 1).getDescription().getTitle());
        // A plain tap on row 0 starts playback of Orbit, which shows up as both the playing state
        // and the current metadata title.
        AppDriver.click(AppDriver.row(songs, 0));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("Orbit", controller.getMetadata().getDescription().getTitle());
        // Only the started intents are checked here, by class name and extra: Orbit's album is
        // Paper Satellites and its artist is Aurora Vale.
        rowMenu(songs, 0, R.id.action_go_to_album);
        assertStarted(AlbumDetailsActivity.class, AlbumDetailsActivity.EXTRA_ALBUM_NAME, "Paper Satellites");
        rowMenu(songs, 0, R.id.action_go_to_artist);
        assertStarted(ArtistDetailsActivity.class, ArtistDetailsActivity.EXTRA_ARTIST_NAME, "Aurora Vale");
        // Removing row 0 drops Orbit from the playlist and the list refreshes to Late Tram alone.
        rowMenu(songs, 0, R.id.action_remove_from_playlist);
        assertEquals(Collections.singletonList("Late Tram"), rows(songs, R.id.tv_song_title));

        Screen.menu(details, R.id.action_add);
        RecyclerView chooser = ShadowDialog.getLatestDialog().findViewById(R.id.rv_song_chooser);
        List<String> titles = rows(chooser, R.id.tv_song_title);
        // Only the playlist's remaining member is marked when the chooser opens.
        assertEquals(Collections.singletonList("Late Tram"), marked(chooser, titles));
        // A tap on the row of the playlist's last song removes it, and the row shows it at once.
        int lateTram = titles.indexOf("Late Tram");
        AppDriver.click(AppDriver.row(chooser, lateTram).findViewById(R.id.iv_check_icon));
        // The check icon becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, AppDriver.row(chooser, lateTram).findViewById(R.id.iv_check_icon).getVisibility());
        assertEquals(Collections.emptyList(), members("Evening"));
        // With the playlist now empty, the details screen behind the dialog switches to its empty
        // state.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_empty_state).getVisibility());
        int blueHour = titles.indexOf("Blue Hour");
        // Here the tap is on the row's content holder rather than its check icon, and it still
        // adds the song.
        AppDriver.click(AppDriver.row(chooser, blueHour).findViewById(R.id.csl_song_chooser_item_content_holder));
        assertEquals(View.VISIBLE, AppDriver.row(chooser, blueHour).findViewById(R.id.iv_check_icon).getVisibility());
        assertEquals(Collections.singletonList("Blue Hour"), members("Evening"));
        // The details list updates while the chooser is still open, now showing Blue Hour.
        assertEquals(Collections.singletonList("Blue Hour"), rows(songs, R.id.tv_song_title));
    }
}
