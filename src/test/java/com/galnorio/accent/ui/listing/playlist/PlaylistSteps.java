/*
 * Helpers that set up and read playlists in the device's MediaStore through the app's content
 * resolver. addPlaylist creates a playlist and adds the songs with the given titles, each looked
 * up by title, with play orders starting at 1. members and playlistNames read the store back as
 * lists of strings through a shared cursor reader. Songs named in addPlaylist must already be in
 * the library, so the device is set up before it is called.
 */
package com.galnorio.accent.ui.listing.playlist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnorio.accent.host.AppDriver;

import java.util.ArrayList;
import java.util.List;

/** Steps the playlist tests share: playlists on the device and their songs. */
public final class PlaylistSteps {

    /**
     * The private constructor keeps the class to its static helpers.
     */
    private PlaylistSteps() {
    }

    private static ContentResolver resolver() {
        return AppDriver.app().getContentResolver();
    }

    /** A playlist already on the device, holding the songs of the given titles in that order. */
    public static long addPlaylist(String name, String... titles) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        for (int i = 0; i < titles.length; i++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId(titles[i]));
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + 1);
            resolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        return id;
    }

    /**
     * The first row matching the exact title is used. For an unknown title the cursor has no row,
     * and getLong throws instead of returning an id.
     */
    private static long songId(String title) {
        Cursor cursor = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "title=?", new String[]{title}, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    /** The titles of the named playlist's songs in play order, as the device's library holds them. */
    public static List<String> members(String name) {
        Cursor playlist = resolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "name=?", new String[]{name}, null);
        playlist.moveToFirst();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getLong(0));
        playlist.close();
        return column(resolver().query(uri, new String[]{"title"}, null, null, "play_order"));
    }

    /**
     * Names come back in name order, which is the order that the listing assertions compare
     * against.
     */
    public static List<String> playlistNames() {
        return column(resolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"name"},
                null, null, "name"));
    }

    /**
     * Takes the first column of every row as a string and closes the cursor. An empty cursor gives
     * an empty list.
     */
    private static List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

}
