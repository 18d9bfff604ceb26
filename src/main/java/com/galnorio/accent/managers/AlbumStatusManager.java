/*
 * Converts album rows between two shapes and keeps play counts in an album-status table. Device
 * album rows, read through AlbumManager's columns, become ContentValues seeded with zero plays, no
 * favourite and the current timestamp. Status rows read back become Album objects that carry the
 * play count, last-play stamp and favourite flag. Every getter picks its column by index from
 * getAlbumStatusProjections, so reordering that array changes what each one reads. Play counts are
 * bumped off the main thread by an AsyncTask that reads the stored count through a ContentResolver
 * and writes it back plus one.
 */
package com.galnorio.accent.managers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AlbumStatusManager class is to prepare all album status related activities
 * It provides static methods which helps to provide album objects or album cursors
 */

public class AlbumStatusManager {

    /**
     * The array order is a contract: index 0 is the id, 1 the name and 8 the favourite flag, and
     * each reader in this class depends on those positions; a new array is built on every call.
     */
    public static String [] getAlbumStatusProjections (){
        return new String [] {
                "album_id",
                "album_name",
                "album_art",
                "album_artist",
                "album_song_count",
                "album_release_year",
                "album_play_count",
                "album_play_time_stamp",
                "is_album_favorite",
                "album_added_time_stamp"
        };
    }

    // convert cursor to respective album object
    public static Album convertCursorToAlbumObject (Cursor albumStatusCursor){
        // Reads whatever row the cursor is on without moving it, and leaves index 9, the added
        // timestamp, unread; a column missing from the cursor's projection makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        Album album = new Album();
        album.setAlbumId(albumStatusCursor.getLong(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[0])));
        album.setAlbumName(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[1])));
        album.setAlbumArt(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[2])));
        album.setAlbumArtist(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[3])));
        album.setSongsCount(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[4])));
        album.setAlbumReleaseYear(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[5])));
        album.setPlayCount(albumStatusCursor.getLong(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[6])));
        album.setPlayTimeStamp(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[7])));
        album.setIsAlbumFavorite(albumStatusCursor.getInt(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[8])));
        return album;
    }

    // prepare content values
    public static ContentValues getContentValue (Cursor albumCursor){
        // The cursor must carry AlbumManager's device columns (_id, album, album_art and so on),
        // not the status columns, because the conversion goes through AlbumManager.
        ContentValues cv = new ContentValues();
        Album album = AlbumManager.convertAlbumCursorToObject(albumCursor);

        cv.put("album_id", album.getAlbumId());
        cv.put("album_name", album.getAlbumName());
        cv.put("album_art", album.getAlbumArt());
        cv.put("album_artist", album.getAlbumArtist());
        cv.put("album_song_count", album.getSongsCount());
        cv.put("album_release_year", album.getAlbumReleaseYear());
        // New rows start unplayed and not favourite, and both timestamps are taken from
        // CommonUtils when the values are built.
        cv.put("album_play_count", 0);
        cv.put("album_play_time_stamp", CommonUtils.getTimeStamp());
        cv.put("is_album_favorite", 0);
        cv.put("album_added_time_stamp", CommonUtils.getTimeStamp());
        return cv;
    }

    // prepare list of content values
    public static ContentValues[] getContentValues (Cursor deviceAlbumCursor){
        // There is one slot per row: a 3-row cursor gives an array of length 3, filled by moving
        // to positions 0, 1 and 2, and any position that cannot be reached leaves its slot null.
        int cursorSize = deviceAlbumCursor.getCount();
        ContentValues[] albumCursorValues = new ContentValues[cursorSize];
        for (int i = 0; i < cursorSize; i++) {
            if (deviceAlbumCursor.moveToPosition(i)) {
                albumCursorValues[i] = AlbumStatusManager.getContentValue(deviceAlbumCursor);
            }
        }
        return albumCursorValues;
    }

    /**
     * Reads the current row only, so the caller must have positioned the cursor first.
     */
    public static long getAlbumId (Cursor albumStatusCursor){
        return albumStatusCursor.getLong(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[0]));
    }

    public static String getAlbumName (Cursor albumStatusCursor){
        return albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[1]));
    }

    // prepare list of album status objects
    public static List<Album> prepareAlbums (Cursor albumStatusCursor){

        // if cursor is null, return null
        // if cursor is empty, return empty list
        // if it has some rows, return a non-empty list
        List<Album> listAlbums;
        if (albumStatusCursor == null) {
            listAlbums = null;
        } else {
            listAlbums = new ArrayList<>();
            // Starts from the first row whatever the cursor's earlier position was, and finishes
            // with the cursor past the last row.
            if (albumStatusCursor.moveToFirst()) {
                do {
                    // Uses the same column-to-field mapping as convertCursorToAlbumObject, written
                    // inline.
                    Album album = new Album();
                    album.setAlbumId(albumStatusCursor.getLong(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[0])));
                    album.setAlbumName(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[1])));
                    album.setAlbumArt(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[2])));
                    album.setAlbumArtist(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[3])));
                    album.setSongsCount(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[4])));
                    album.setAlbumReleaseYear(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[5])));
                    album.setPlayCount(albumStatusCursor.getLong(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[6])));
                    album.setPlayTimeStamp(albumStatusCursor.getString(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[7])));
                    album.setIsAlbumFavorite(albumStatusCursor.getInt(albumStatusCursor.getColumnIndexOrThrow(getAlbumStatusProjections()[8])));
                    listAlbums.add(album);
                } while (albumStatusCursor.moveToNext());
            }
        }
        return listAlbums;
    }

    /**
     * Returns at once, and the read and update happen later on AsyncTask's background executor, so
     * the caller cannot tell when the new count is stored.
     */
    public static void updateAlbumPlayCountAsync (ContentResolver resolver, long albumId){
        new AlbumPlayCountUpdater(resolver, albumId).execute();
    }

    static class AlbumPlayCountUpdater extends AsyncTask<Void, Void, Void> {

        private ContentResolver contentResolver;
        private long albumId;

        AlbumPlayCountUpdater(ContentResolver contentResolver, long albumId){
            this.contentResolver = contentResolver;
            this.albumId = albumId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Binds the id as a selection argument and asks only for the count column, which is
            // why the count is read at index 0.
            Cursor cursor = contentResolver.query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                    new String[] {"album_play_count"},
                    "album_id=?",
                    new String[] {String.valueOf(albumId)},
                    null);
            // If no status row exists for the id, nothing is written and no row is created;
            // otherwise a stored count of 4 becomes 5 and the last-play stamp is refreshed.
            if (cursor != null && cursor.moveToFirst()) {
                long playCount = cursor.getLong(0);
                ContentValues cv = new ContentValues();
                cv.put("album_play_count", playCount + 1);
                cv.put("album_play_time_stamp", CommonUtils.getTimeStamp());
                contentResolver.update(
                        MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                        cv,
                        "album_id=?",
                        new String[] {String.valueOf(albumId)});
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }
}
