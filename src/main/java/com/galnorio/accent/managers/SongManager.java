/*
 * Turns rows from a MediaStore-style audio cursor into MediaMetadataCompat songs and derives
 * album-art URIs, bitmaps, queue items and album durations from them. getSongProjection lists the
 * columns that the two cursor readers look up by name. convertCursorToSong reads only the first
 * row. prepareMedia walks every row and passes the song list, queue items and two lookup maps to a
 * MediaPrepareListener in one call. Album art is stored in the metadata as a URI string and turned
 * back into a Bitmap by getAlbumArtBitmap. All members are static, and only constants are kept
 * between calls.
 */
package com.galnorio.accent.managers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Class representing the behavior of cursor for the songs
 */
public class SongManager {

    /**Content Resolver column representing differnt properties of a song*/
    private static final String COL_ID ="_id";
    private static final String COL_TITLE ="title";
    private static final String COL_ALBUM ="album";
    private static final String COL_ALBUM_ID="album_id";
    private static final String COL_ARTIST ="artist";
    private static final String COL_ARTIST_ID ="artist_id";
    private static final String COL_DURATION ="duration";
    /**
     * The "_data" column holds the file path, which the readers store under
     * METADATA_KEY_MEDIA_URI.
     */
    private static final String COL_DATA ="_data";


    /**
     * Method used to convert the first row of a cursor into a media song
     * @param cursor the given cursor that represents the list of songs
     * @return  MediaMetadataCompat that represents the first song, or null if there is none
     */

    public static MediaMetadataCompat convertCursorToSong(Cursor cursor)
    {
        // A null cursor gives null and nothing is closed.
        if(cursor!=null)
        {
            // The cursor is closed here only when it has no rows; when a row is read it stays open
            // for the caller.
            if(cursor.moveToFirst())
            {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so the cursor must be queried with every name from getSongProjection.
                long id =cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE));
                String albumTitle = cursor.getString(cursor.getColumnIndexOrThrow(COL_ALBUM));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA));
                String artistName = cursor.getString(cursor.getColumnIndexOrThrow(COL_ARTIST));
                long albumId =cursor.getLong(cursor.getColumnIndexOrThrow(COL_ALBUM_ID));
                MediaMetadataCompat.Builder builder=new MediaMetadataCompat.Builder();

                // Duration is read as text and parsed, so a null or non-numeric value throws
                // NumberFormatException.
                String strDuration =cursor.getString(cursor.getColumnIndexOrThrow(COL_DURATION));
                long duration=Long.parseLong(strDuration);

                MediaMetadataCompat mediaMetadataCompat=builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,String.valueOf(id))
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE,title)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,duration)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,data)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,albumTitle)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,artistName)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,String.valueOf(SongManager.getAlbumArtUri(albumId)))
                        .build();
                return mediaMetadataCompat;
            }
            else
                cursor.close();
        }
        return null;
    }

    /**
     * Used to calculate the whole album duration
     * @param albumSongs The list of album songs
     * @return  String representing whole duration of album
     */
    public static String calculateAlbumDuration(List<MediaMetadataCompat> albumSongs)
    {
        // Sums milliseconds and converts to decimal minutes, not minutes and seconds: tracks of
        // 180000 and 210000 ms give 390000 / 1000 = 390 s, / 60 = 6.5, so "6.50 minutes". An empty
        // list gives "0.00 minutes".
        float totalDuration=0;
        for(MediaMetadataCompat mediaMetadataCompat:albumSongs)
            totalDuration+=(float)mediaMetadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        totalDuration=(totalDuration/1000)/60;
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US,"%.2f",totalDuration)+" minutes";
    }

    /**
     * Readers find columns by name, so the order here does not matter, but every name the readers
     * use must be present.
     */
    public static String[] getSongProjection()
    {
        return new String[]{COL_ID,COL_TITLE,COL_ALBUM,COL_ALBUM_ID,COL_ARTIST,COL_ARTIST_ID,COL_DURATION,COL_DATA};
    }

    /**
     * Builds a fresh URI on each call by appending the album id to the album-art content URI.
     */
    public static Uri getAlbumArtUri(long albumId) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albumId);

    }

    /**
     * Returns null when loading throws IOException, after printing the stack trace; other
     * exceptions reach the caller.
     */
    public static Bitmap getAlbumArtBitmap(ContentResolver contentResolver, long albumId)
    {
        Bitmap songAlbumCover=null;
        try {
            songAlbumCover= MediaStore.Images.Media.getBitmap(contentResolver,getAlbumArtUri(albumId));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return songAlbumCover;
    }

    /**
     * A null string returns null without a lookup. MusicLibrary.getMetadata passes the string
     * stored under METADATA_KEY_ALBUM_ART_URI here.
     */
    public static Bitmap getAlbumArtBitmap(ContentResolver contentResolver, String albumArtUri)
    {
        Bitmap songAlbumCover=null;
        try {
            if(albumArtUri!=null)
                songAlbumCover= MediaStore.Images.Media.getBitmap(contentResolver,Uri.parse(albumArtUri));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return songAlbumCover;
    }

    /**
     * A null listener throws, and a null or empty cursor reports four nulls. Otherwise the
     * listener is called synchronously after all rows are read.
     */
    public static void prepareMedia(Cursor cursor, MediaPrepareListener mediaPrepareListener) {
        if(mediaPrepareListener==null)
            throw new IllegalArgumentException("MediaPrepareListener cannot be null");
        else if(cursor==null||cursor.getCount()==0)
        {
            mediaPrepareListener.onMediaPrepared(null,null,null,null);
        }
        else {
            //Create the list of item to be supplied for media browser items
            List<MediaMetadataCompat> listSongs = new ArrayList<>();
            List<MediaSessionCompat.QueueItem> listQueueItems=new ArrayList<>();
            //create a hashmap of mediaMetadata and mediaqueue for quick access to items
            HashMap<String, MediaMetadataCompat> mapMetadataById =new HashMap<>();
            // With duplicate ids, a later row overwrites the entries in both maps while the list
            // keeps both rows, so the index map points at the last occurrence.
            HashMap<String,Integer> mapIndexByMediaId=new HashMap<>();
            if(cursor.moveToFirst())
            {
                // The counter matches each song's position in listSongs and listQueueItems, so the
                // index map can address either list.
                int queueIndex=0;
                do{
                    long id=cursor.getLong(cursor.getColumnIndexOrThrow(SongManager.COL_ID));
                    String mediaId = String.valueOf(id);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(SongManager.COL_TITLE));
                    String albumTitle = cursor.getString(cursor.getColumnIndexOrThrow(SongManager.COL_ALBUM));
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(SongManager.COL_DATA));
                    String artistName = cursor.getString(cursor.getColumnIndexOrThrow(SongManager.COL_ARTIST));
                    long albumId =cursor.getLong(cursor.getColumnIndexOrThrow(SongManager.COL_ALBUM_ID));
                    MediaMetadataCompat.Builder builder=new MediaMetadataCompat.Builder();

                    String strDuration =cursor.getString(cursor.getColumnIndexOrThrow(SongManager.COL_DURATION));
                    long duration=Long.parseLong(strDuration);

                    MediaMetadataCompat mediaMetadataCompat=builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,mediaId)
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE,title)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION,duration)
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,data)
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM,albumTitle)
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST,artistName)
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,String.valueOf(SongManager.getAlbumArtUri(albumId)))
                            .build();
                    listSongs.add(mediaMetadataCompat);
                    //Add the song to map
                    mapMetadataById.put(mediaId,mediaMetadataCompat);
                    //add the song index to map for retrieval
                    mapIndexByMediaId.put(mediaId,queueIndex);
                    // The queue id comes from the description's hashCode, not from the row id, the
                    // same scheme as prepareQueueItems and the service's onAddQueueItem.
                    MediaSessionCompat.QueueItem queueItem=new MediaSessionCompat.QueueItem(mediaMetadataCompat.getDescription(),mediaMetadataCompat.getDescription().hashCode());
                    listQueueItems.add(queueItem);
                    queueIndex++;
                }while (cursor.moveToNext());

                // The cursor is not closed here and remains the caller's to close.
                mediaPrepareListener.onMediaPrepared(listSongs,listQueueItems, mapIndexByMediaId, mapMetadataById);
            }


        }

    }

    /**
     * Keeps the input order and uses the same hashCode-based ids as prepareMedia. A null list
     * throws NullPointerException.
     */
    public static List<MediaSessionCompat.QueueItem> prepareQueueItems(
            List<MediaMetadataCompat> metadataList) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (MediaMetadataCompat track : metadataList) {
            MediaSessionCompat.QueueItem item = new MediaSessionCompat.QueueItem(
                    track.getDescription(), track.getDescription().hashCode());
            queue.add(item);
        }
        return queue;
    }
}
