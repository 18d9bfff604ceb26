/*
 * Taps songs in each list the app shows (album, artist, genre, folder, playlist and search
 * results) and checks that the session plays the tapped song with exactly that list as its queue.
 * startWithPlaylist inserts a playlist into the device's MediaStore before the app starts, with
 * members in the order of the ids given, and keeps the home screen in a field for the other
 * helpers. A second test adds songs to the queue from row menus on two screens, and checks that a
 * duplicate is refused and that the queue is saved. A third starts the song listing directly,
 * without going through home, and checks that a later tap still queues the whole listing.
 */
package com.galnorio.accent.ui.base;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.service.Playing;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.details.folder.FolderDetailsActivity;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.details.playlist.PlaylistDetailActivity;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.artist.ArtistListingActivity;
import com.galnorio.accent.ui.listing.folder.FoldersListingActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;
import com.galnorio.accent.ui.search.SearchableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SongClickTest {

    private HomeActivity home;

    /** The sample library, with a playlist on the device holding the songs of the ids given. */
    private void startWithPlaylist(long... songIds) throws IOException {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // The playlist row is inserted first so that its returned URI can be extended with members
        // for each song.
        Uri playlist = AppDriver.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                values("name", "Road trip"));
        for (int i = 0; i < songIds.length; i++) {
            // play_order is the array index, so ids 6 then 1 put Iron Road before First Snow.
            ContentValues member = values("audio_id", songIds[i]);
            member.put("play_order", i);
            AppDriver.app().getContentResolver().insert(Uri.withAppendedPath(playlist, "members"), member);
        }
        home = AppDriver.startApp();
    }

    private static ContentValues values(String key, Object value) {
        ContentValues values = new ContentValues();
        // Every value is stored as a String, numeric ids included.
        values.put(key, String.valueOf(value));
        return values;
    }

    /** Taps the song at the position of the list and checks the session plays it with the list. */
    private static void tapPlays(RecyclerView list, int position, String title, String... queue) throws Exception {
        Playing.tap(list, position);
        assertEquals(title, Playing.title());
        assertEquals(Arrays.asList(queue), Playing.queue());
    }

    private Activity openFromHome(int libraryItem, Class<? extends Activity> listing, int listId) {
        Activity screen = Screen.library(home, libraryItem, listing);
        // Taps the first row of the listing, which opens that item's details screen; the caller
        // picks it up with AppDriver.next.
        Playing.tap((RecyclerView) screen.findViewById(listId), 0);
        return screen;
    }

    @Test
    public void aTapOnASongInEveryListPlaysItWithThatListAsTheQueue() throws Exception {
        // The sample's sixth and first songs: Iron Road, First Snow.
        startWithPlaylist(6, 1);

        // Row 0 of the newly added section opens an album; the expected queue is that album's
        // three songs, with Glass Harbor at row 2.
        Playing.tap(Screen.section(home, R.id.cv_newely_added), 0);
        Activity album = AppDriver.next(AlbumDetailsActivity.class);
        tapPlays((RecyclerView) album.findViewById(R.id.rv_album_details), 2, "Glass Harbor",
                "First Snow", "Glass Harbor", "Love in Low Light");

        openFromHome(2, ArtistListingActivity.class, R.id.rv_artists);
        Activity artist = AppDriver.next(ArtistDetailsActivity.class);
        // The artist's songs section becomes the queue, not the whole library; Orbit is row 3 of
        // five.
        tapPlays(Screen.section(artist, R.id.cv_artist_songs), 3, "Orbit",
                "First Snow", "Glass Harbor", "Love in Low Light", "Orbit", "Quiet Signal");

        // Row 1 of the genre strip opens a genre whose three songs form the queue, with Burn the
        // Map second.
        Playing.tap((RecyclerView) home.findViewById(R.id.rv_genre_home), 1);
        Activity genre = AppDriver.next(GenreDetailsActivity.class);
        tapPlays(Screen.section(genre, R.id.cv_genre_songs_section), 1, "Burn the Map",
                "Iron Road", "Burn the Map", "Last Train Home");

        openFromHome(3, FoldersListingActivity.class, R.id.rv_folder_listing);
        Activity folder = AppDriver.next(FolderDetailsActivity.class);
        // A one-song folder gives a one-song queue.
        tapPlays((RecyclerView) folder.findViewById(R.id.rv_folder_songs), 0, "Neon Rain", "Neon Rain");

        Playing.tap(Screen.section(home, R.id.cv_playlist), 0);
        Activity playlist = AppDriver.next(PlaylistDetailActivity.class);
        // The queue keeps the playlist's play_order, Iron Road then First Snow, rather than title
        // order.
        tapPlays((RecyclerView) playlist.findViewById(R.id.rv_playlist_songs), 1, "First Snow",
                "Iron Road", "First Snow");

        // The search box hands the query to the system, which starts the search screen with it.
        Activity search = Robolectric.buildActivity(SearchableActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "signal")).setup().get();
        // Runs pending work so that the songs section holds its results before it is tapped.
        AppDriver.idle();
        // The search for signal finds two songs, Quiet Signal then Signal Fade, and the tap on row
        // 1 queues only these two.
        tapPlays(Screen.section(search, R.id.cv_songs_section), 1, "Signal Fade", "Quiet Signal", "Signal Fade");
    }

    @Test
    public void addToQueueFromASongMenuAddsTheSongOnce() throws Exception {
        startWithPlaylist(6); // Iron Road
        Playing.tap(Screen.section(home, R.id.cv_playlist), 0);
        PlaylistDetailActivity playlist = AppDriver.next(PlaylistDetailActivity.class);
        RecyclerView playlistSongs = playlist.findViewById(R.id.rv_playlist_songs);
        // Playing Iron Road from the playlist leaves a one-song queue to add to.
        Playing.tap(playlistSongs, 0);
        SongListingActivity songs = Screen.library(home, 1, SongListingActivity.class);
        RecyclerView songList = songs.findViewById(R.id.rv_song_listing);

        // Row 1 of the song listing is Afterglow. The first add queues it and the second is
        // refused, as is adding Iron Road from the playlist screen, which is already queued; each
        // screen shows the result in its own snack bar.
        Screen.songMenu(AppDriver.row(songList, 1), R.id.action_add_to_queue);
        assertEquals("Added", Playing.snackbar(songs));
        Screen.songMenu(AppDriver.row(songList, 1), R.id.action_add_to_queue);
        assertEquals("Already added", Playing.snackbar(songs));
        Screen.songMenu(AppDriver.row(playlistSongs, 0), R.id.action_add_to_queue);
        assertEquals("Already added", Playing.snackbar(playlist));

        List<String> queue = Arrays.asList("Iron Road", "Afterglow");
        assertEquals(queue, Playing.queue());
        // The saved table matches the live queue, and adding songs does not change the song that
        // is playing.
        assertEquals(queue, Playing.savedQueue());
        assertEquals("Iron Road", Playing.title());
    }

    @Test
    public void aSecondTapInAListOpenedWithoutTheSplashPlaysWithThatListToo() throws Exception {
        // As when the system restarts the app's process on the song listing it showed last.
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the application context rather than
        // from another activity.
        AppDriver.app().startActivity(new Intent(AppDriver.app(), SongListingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        RecyclerView songList = AppDriver.next(SongListingActivity.class).findViewById(R.id.rv_song_listing);
        // The first tap in a listing opened this way starts playback. The second tap, on Blue Hour
        // at row 2, must also play with the full 14-song listing as its queue.
        Playing.tap(songList, 1);

        Playing.tap(songList, 2);

        assertEquals("Blue Hour", Playing.title());
        assertEquals(14, Playing.queue().size());
    }
}
