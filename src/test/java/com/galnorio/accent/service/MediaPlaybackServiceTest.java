/*
 * Plays a song from the sample library's song listing, then controls MediaPlaybackService from
 * outside: through the buttons and delete intent of the notification it posts, through the
 * audio-focus listener it registers, and through the becoming-noisy broadcast. Results are read
 * back from the session with the Playing helpers. playASong keeps the song list in a field so a
 * later tap in the same test can restart playback. The third test sends skip and play through the
 * transport controls before anything has played.
 */
package com.galnorio.accent.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.listing.song.SongListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {

    /**
     * The notification is looked up under this id; notification() returns null when nothing is
     * posted under it, and the stop checks rely on that.
     */
    private static final int NOTIFICATION_ID = 1916;

    private RecyclerView songList;

    /** Starts the app on the sample library and plays Burn the Map from the song listing. */
    private void playASong() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        songList = Playing.openSongs().findViewById(R.id.rv_song_listing);
        // Position 3 is Burn the Map.
        Playing.tap(songList, 3);
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    private static List<String> buttons() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in action order, so an index in this list is also an index into
        // actions.
        for (Notification.Action action : notification().actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Taps the notification's button with the title. */
    private static void press(String button) throws Exception {
        // The button is found by title because its slot shows Pause or Play depending on playback
        // state; idle then lets the sent intent reach the service before the caller checks the
        // state.
        notification().actions[buttons().indexOf(button)].actionIntent.send();
        AppDriver.idle();
    }

    @Test
    public void theNotificationShowsTheSongAndItsButtonsControlTheSession() throws Exception {
        playASong();
        assertEquals("Burn the Map", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Arrays.asList("Prev", "Pause", "Next"), buttons());

        press("Pause");
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Playing.state());
        assertEquals(Arrays.asList("Prev", "Play", "Next"), buttons());
        press("Play");
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        // Next moves from Burn the Map to First Snow, and the notification's title follows; Prev
        // then returns to Burn the Map.
        press("Next");
        assertEquals("First Snow", Playing.title());
        assertEquals("First Snow", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        press("Prev");
        assertEquals("Burn the Map", Playing.title());

        // The delete intent is checked in the paused state, where it stops playback and removes
        // the notification.
        press("Pause");
        // Swiped away while paused, the notification stops playback.
        notification().deleteIntent.send();
        AppDriver.idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Playing.state());
        assertNull(notification());
    }

    @Test
    public void lostAudioFocusAndUnpluggedHeadphonesPauseOrStop() throws Exception {
        playASong();
        AudioManager audioManager = (AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // A transient loss pauses playback. The position read right after the pause is compared
        // again after focus returns, so the three seconds on the clock must not have advanced it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        long pausedAt = Playing.position();
        AppDriver.pass(Duration.ofSeconds(3));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Playing.state());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        assertEquals(pausedAt, Playing.position());

        // The noisy broadcast pauses rather than stops, unlike the permanent focus loss below.
        AppDriver.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppDriver.idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Playing.state());

        // Tapping the song again restarts playback. The listener is then fetched again from the
        // latest focus request instead of reusing the earlier one, and a permanent loss stops
        // playback and removes the notification.
        Playing.tap(songList, 3);
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Playing.state());
        assertNull(notification());
    }

    @Test
    public void aSkipBackBeforeAnythingIsQueuedLeavesTheSongAddedNextToPlay() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        SongListingActivity songs = Playing.openSongs();
        // The skip back is sent while the queue is still empty. Afterglow is then added to the
        // queue from row 1, and play must still start it.
        Playing.session().getTransportControls().skipToPrevious();
        AppDriver.idle();
        Screen.songMenu(AppDriver.row((RecyclerView) songs.findViewById(R.id.rv_song_listing), 1), R.id.action_add_to_queue);

        Playing.session().getTransportControls().play();
        AppDriver.idle();

        assertEquals("Afterglow", Playing.title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
    }
}
