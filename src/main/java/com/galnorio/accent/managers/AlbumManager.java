package com.galnorio.accent.managers;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.galnorio.accent.data.db.model.Album;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AlbumManager class is to prepare all album related activities
 * It provides static methods which helps to provide album objects or album cursors
 */

public class AlbumManager {

    // get album projections
    public static String[] getAlbumProjections () {
        return new String[] {
                "_id",
                "album",
                "album_art",
                "artist",
                "numsongs",
                "minyear",
                "album_id"
        };
    }

    // get album id from cursor
    public static long getAlbumId (Cursor albumCursor){
        return albumCursor.getLong(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[0]));
    }

    // get album id from genre album cursor
    public static long getGenreAlbumId (Cursor albumCursor){
        return albumCursor.getLong(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[6]));
    }

    public static Album convertAlbumCursorToObject (Cursor albumCursor){
        Album album = new Album();
        album.setAlbumId(albumCursor.getLong(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[0])));
        album.setAlbumName(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[1])));
        album.setAlbumArt(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[2])));
        album.setAlbumArtist(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[3])));
        album.setSongsCount(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[4])));
        album.setAlbumReleaseYear(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[5])));

        return album;
    }

    public static Album convertGenreAlbumCursorToObject (Cursor albumCursor){
        Album album = new Album();
        album.setAlbumId(albumCursor.getLong(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[6])));
        album.setAlbumName(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[1])));
        return album;
    }

    // get the current album art uri
    public static Uri getAlbumArtUri(long albumArtId) {
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albumArtId);
    }

    // prepare list of album with name having empty releaseYear and Album Art
    public static List<Album> prepareAlbums (Cursor albumCursor){

        // if cursor is null, return null
        // if cursor is empty, return empty list
        // if it has some rows, return a non-empty list
        List<Album> listAlbums;

        if (albumCursor == null) {
            listAlbums = null;
        } else {
            listAlbums = new ArrayList<>();
            // A genre's member rows are its songs, so each album is kept once.
            Set<Long> albumIds = new HashSet<>();
            if (albumCursor.moveToFirst()) {
                do {
                    Album album = new Album();
                    album.setAlbumId(albumCursor.getLong(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[6])));
                    album.setAlbumName(albumCursor.getString(albumCursor.getColumnIndexOrThrow(AlbumManager.getAlbumProjections()[1])));
                    if (albumIds.add(album.getAlbumId())) {
                        listAlbums.add(album);
                    }
                } while (albumCursor.moveToNext());
            }
        }
        return listAlbums;
    }

}
