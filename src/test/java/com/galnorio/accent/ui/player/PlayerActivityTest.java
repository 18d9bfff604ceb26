/*
 * Drives the full-screen player: the song details and controls, shuffle and repeat at the end of
 * the queue, the queue list, and a queue restored from storage. Playback starts from the song
 * listing, and the player is opened through its button. Checks read the player's views and the
 * service state through Playing. Simulated time is advanced with AppDriver.pass so that songs can
 * end, and helpers read icons by their source resource id, drag the seek bar, and list the queue
 * rows as text.
 */
package com.galnorio.accent.ui.player;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.service.Playing;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int icon(PlayerActivity player, int id) {
        // The drawable's source resource id identifies which icon is shown, for example ic_pause
        // or ic_play.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Plays the song at the index of the song listing (sorted by title) and opens the player. */
    private static PlayerActivity playFromSongListing(int index) {
        SongListingActivity songs = Playing.openSongs();
        Playing.tap((RecyclerView) songs.findViewById(R.id.rv_song_listing), index + 1);
        AppDriver.click(songs.findViewById(R.id.fab));
        return AppDriver.next(PlayerActivity.class);
    }

    /** Drags the seek bar's thumb from its start to the fraction of its track. */
    private static void drag(SeekBar seekBar, float fraction) {
        float start = seekBar.getPaddingLeft();
        float end = start + fraction * (seekBar.getWidth() - start - seekBar.getPaddingRight());
        float y = seekBar.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, end, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, end, y, 0));
        AppDriver.idle();
    }

    /** The queue rows the player shows, the playing one marked with a star. */
    private static List<String> queueRows(PlayerActivity player) {
        RecyclerView list = player.findViewById(R.id.rv_queue);
        List<String> rows = new ArrayList<>();
        // Only children that are laid out are listed, which is why callers compare sublists. The
        // header row has no title view and gives its label. A song row gets " *" when its play
        // icon is visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_song_title);
            rows.add(title == null ? ((TextView) row.findViewById(R.id.tv_queue_label)).getText().toString()
                    : title.getText() + (row.findViewById(R.id.iv_play_icon).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return rows;
    }

    @Test
    public void thePlayerShowsTheSongAndItsControlsPauseSkipAndSeek() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        PlayerActivity player = playFromSongListing(13);
        AppDriver.pass(Duration.ofSeconds(10));

        assertEquals("Velvet Steps", text(player, R.id.tv_song_title));
        assertEquals("Blue Hour Sessions", text(player, R.id.tv_album_title));
        assertEquals("Milo Reyes Trio", text(player, R.id.tv_artist));
        assertEquals("3:35", text(player, R.id.tv_song_duration));
        // The "m:ss" text is parsed from its third character, so "0:10" gives 10 seconds, or 10000
        // ms. This holds only under a minute, and the check allows 2 seconds of drift.
        long shown = Integer.parseInt(text(player, R.id.tv_song_current_duration).substring(2)) * 1000L;
        assertEquals(Playing.position(), shown, 2000);
        // Ten seconds of a 215-second song is about 4.65 percent, which shows as progress 4 on the
        // 0–100 scale that the drag check below also uses.
        assertEquals(4, ((SeekBar) player.findViewById(R.id.seek_bar)).getProgress());
        assertEquals(R.drawable.ic_pause, icon(player, R.id.fab_play_pause));

        View playPause = player.findViewById(R.id.fab_play_pause);
        AppDriver.click(playPause);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, Playing.state());
        assertEquals(R.drawable.ic_play, icon(player, R.id.fab_play_pause));
        long pausedAt = Playing.position();
        AppDriver.pass(Duration.ofSeconds(5));
        AppDriver.click(playPause);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        // While paused, the 5 seconds that pass leave the position within 100 ms of where it
        // stopped.
        assertEquals(pausedAt, Playing.position(), 100);

        // Skipping next from the last song wraps to the first, "Afterglow". Skipping back twice
        // goes through "Velvet Steps" to "Signal Fade".
        AppDriver.click(player.findViewById(R.id.iv_skip_next_icon));
        assertEquals("Afterglow", Playing.title());
        assertEquals("Afterglow", text(player, R.id.tv_song_title));
        AppDriver.click(player.findViewById(R.id.iv_skip_prev_icon));
        AppDriver.click(player.findViewById(R.id.iv_skip_prev_icon));
        assertEquals("Signal Fade", Playing.title());

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        drag(seekBar, 0.5f);
        assertEquals(50, seekBar.getProgress());
        // Half of "Signal Fade" is 103500 ms, so that song runs 207 seconds. Two more seconds give
        // 105.5 s, shown as "1:45".
        assertEquals(103500, Playing.position(), 100);
        AppDriver.pass(Duration.ofSeconds(2));
        assertEquals("1:45", text(player, R.id.tv_song_current_duration));
    }

    @Test
    public void shuffleAndRepeatAreSavedAndDecideWhatFollowsTheLastTrack() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        PlayerActivity player = playFromSongListing(13);
        assertEquals(R.drawable.ic_shuffle, icon(player, R.id.iv_shuffle_icon));
        assertEquals(R.drawable.ic_repeat, icon(player, R.id.iv_repeat_icon));

        // 216 seconds outlasts the 215-second last song. With repeat off, playback stops instead
        // of moving on.
        AppDriver.pass(Duration.ofSeconds(216));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Playing.state());

        AppDriver.click(player.findViewById(R.id.iv_repeat_icon));
        assertEquals(R.drawable.ic_repeat_activated, icon(player, R.id.iv_repeat_icon));
        assertTrue(AccentApp.getInstance().getAppDataManager().isRepeatModeSet());
        AppDriver.click(player.findViewById(R.id.fab_play_pause));
        // With repeat set, the last song ends and play continues at "Afterglow".
        AppDriver.pass(Duration.ofSeconds(216));
        assertEquals("Afterglow", Playing.title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());

        AppDriver.click(player.findViewById(R.id.iv_repeat_icon));
        AppDriver.click(player.findViewById(R.id.iv_shuffle_icon));
        assertEquals(R.drawable.ic_repeat, icon(player, R.id.iv_repeat_icon));
        assertEquals(R.drawable.ic_shuffle_activated, icon(player, R.id.iv_shuffle_icon));
        assertFalse(AccentApp.getInstance().getAppDataManager().isRepeatModeSet());
        assertTrue(AccentApp.getInstance().getAppDataManager().isShuffleActivated());
        AppDriver.click(player.findViewById(R.id.iv_skip_prev_icon));
        // With repeat off and shuffle on, playback is still going 216 seconds later instead of
        // stopping as it did the first time.
        AppDriver.pass(Duration.ofSeconds(216));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
    }

    @Test
    public void theQueueMarksThePlayingSongPlaysATappedRowAndRemovesSongs() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        PlayerActivity player = playFromSongListing(2);
        RecyclerView queue = player.findViewById(R.id.rv_queue);
        // "Queue (14)" is the header, and the star marks "Burn the Map", the tapped song.
        assertEquals(Arrays.asList("Queue (14)", "Afterglow", "Blue Hour", "Burn the Map *", "First Snow"),
                queueRows(player).subList(0, 5));

        // Queue row 4 is "First Snow" because the header is row 0.
        Playing.tap(queue, 4);
        assertEquals("First Snow", Playing.title());
        // Row 5 is "Glass Harbor", after the playing song. Removing it lowers the count to 13 and
        // moves "Iron Road" up.
        Screen.songMenu(AppDriver.row(queue, 5), R.id.action_remove_from_queue);
        assertEquals(Arrays.asList("Queue (13)", "Afterglow", "Blue Hour", "Burn the Map", "First Snow *", "Iron Road"),
                queueRows(player).subList(0, 6));
        // Removing "Blue Hour", which comes before the playing song, keeps "First Snow" playing.
        Screen.songMenu(AppDriver.row(queue, 2), R.id.action_remove_from_queue);
        assertEquals("First Snow", Playing.title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        assertEquals(Arrays.asList("Queue (12)", "Afterglow", "Burn the Map", "First Snow *", "Iron Road"),
                queueRows(player).subList(0, 5));

        // Row 3 is now the playing "First Snow". Removing it stops playback, and "Iron Road",
        // which takes its place, becomes current.
        Screen.songMenu(AppDriver.row(queue, 3), R.id.action_remove_from_queue);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, Playing.state());
        assertEquals("Iron Road", Playing.title());
        assertEquals(Arrays.asList("Queue (11)", "Afterglow", "Burn the Map", "Iron Road *", "Last Train Home"),
                queueRows(player).subList(0, 5));
        List<String> left = Arrays.asList("Afterglow", "Burn the Map", "Iron Road", "Last Train Home", "Late Tram",
                "Love in Low Light", "Neon Rain", "Orbit", "Quiet Signal", "Signal Fade", "Velvet Steps");
        assertEquals(left, Playing.queue());
        assertEquals(left, Playing.savedQueue());
        // The saved position 2 is "Iron Road"'s index in the 11 songs left.
        assertEquals(2, Playing.savedPosition());

        // The last song, removed while it plays, leaves the first one current.
        Playing.tap(queue, 11);
        // Row 11 is the last of the 11 songs. Removing it while it plays wraps the current song to
        // "Afterglow" and saves position 0.
        Screen.songMenu(AppDriver.row(queue, 11), R.id.action_remove_from_queue);
        assertEquals("Afterglow", Playing.title());
        assertEquals(0, Playing.savedPosition());
    }

    @Test
    public void theSavedQueueComesBackAtTheNextStartAndThePlayerOpensAtTheSavedSong() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // What an earlier run saved: the first three songs by title, the second one playing.
        Cursor songs = AppDriver.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "_data", "album", "artist", "duration", "album_id"}, null, null, "title LIMIT 3");
        // The queue columns line up with the first six query columns in order. Column 6, the album
        // id, builds the album art URI instead.
        String[] columns = {MusicContract.QueueEntry.COLUMN_MEDIA_ID, MusicContract.QueueEntry.COLUMN_MEDIA_TITLE,
                MusicContract.QueueEntry.COLUMN_MEDIA_URI, MusicContract.QueueEntry.COLUMN_ALBUM,
                MusicContract.QueueEntry.COLUMN_ARTIST, MusicContract.QueueEntry.COLUMN_DURATION};
        while (songs.moveToNext()) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], songs.getString(i));
            }
            row.put(MusicContract.QueueEntry.COLUMN_ALBUM_ART_URI, "content://media/external/audio/albumart/" + songs.getLong(6));
            AppDriver.app().getContentResolver().insert(MusicContract.QueueEntry.QUEUE_CONTENT_URI, row);
        }
        songs.close();
        // Position 1 makes "Blue Hour", the second saved song, current at the next start.
        AccentApp.getInstance().getAppDataManager().persistCurrentSongPosition(1);

        HomeActivity home = AppDriver.startApp();
        View playerButton = home.findViewById(R.id.fab);
        // A saved queue alone makes the player button visible on home before anything plays.
        assertEquals(View.VISIBLE, playerButton.getVisibility());
        AppDriver.click(playerButton);
        PlayerActivity player = AppDriver.next(PlayerActivity.class);

        assertEquals("Blue Hour", text(player, R.id.tv_song_title));
        assertEquals("Blue Hour Sessions", text(player, R.id.tv_album_title));
        assertEquals("3:56", text(player, R.id.tv_song_duration));
        assertEquals(Arrays.asList("Queue (3)", "Afterglow", "Blue Hour *", "Burn the Map"), queueRows(player));
        // Playback starts only when play is pressed, and it begins at the restored song with the
        // restored queue.
        AppDriver.click(player.findViewById(R.id.fab_play_pause));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, Playing.state());
        assertEquals("Blue Hour", Playing.title());
        assertEquals(Arrays.asList("Afterglow", "Blue Hour", "Burn the Map"), Playing.queue());
    }
}
