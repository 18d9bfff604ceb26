package com.galnorio.accent.service;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;


import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the playback tests: what MediaPlaybackService's session plays, what the app has
 * saved, and the user's steps on lists and menus.
 */
public final class Playing {

    private Playing() {
    }

    public static MediaControllerCompat session() throws Exception {
        return new MediaControllerCompat(AppDriver.app(), AppDriver.service().getSessionToken());
    }

    /** The title of the session's current song. */
    public static String title() throws Exception {
        return session().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    public static int state() throws Exception {
        return session().getPlaybackState().getState();
    }

    public static long position() throws Exception {
        return session().getPlaybackState().getPosition();
    }

    /** The titles of the session's queue. */
    public static List<String> queue() throws Exception {
        List<String> titles = new ArrayList<>();
        for (MediaSessionCompat.QueueItem item : session().getQueue()) {
            titles.add(item.getDescription().getTitle().toString());
        }
        return titles;
    }

    /** The titles in the saved queue table, in row order. */
    public static List<String> savedQueue() {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.QueueEntry.QUEUE_CONTENT_URI,
                new String[]{MusicContract.QueueEntry.COLUMN_MEDIA_TITLE}, null, null, null);
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        return titles;
    }

    public static int savedPosition() {
        return AccentApp.getInstance().getAppDataManager().getCurrentPlayingSongPosition();
    }

    /** Starts the app and opens the song listing from home's library strip. */
    public static SongListingActivity openSongs() {
        HomeActivity home = AppDriver.startApp();
        return Screen.library(home, 1, SongListingActivity.class);
    }

    /** Taps the row at the adapter position. */
    public static void tap(RecyclerView list, int position) {
        AppDriver.click(AppDriver.row(list, position));
    }

    /** The text of the snack bar the screen shows. */
    public static String snackbar(Activity screen) {
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }
}
