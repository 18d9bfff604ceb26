/*
 * Holds the names shared by the provider and its callers: authority, path segments, table and
 * column names, content URIs and MIME types for the album, queue and album status tables. Each
 * nested class describes one table. Its URI constants are built from the same authority and path
 * strings that the provider registers with its UriMatcher, so a URI built here maps to a provider
 * code. Changing a path or table name here changes both sides together.
 */
package com.galnorio.accent.data.provider;

import android.content.ContentUris;
import android.net.Uri;

public class MusicContract {

    /**
     * Built from the provider's authority, so it equals MusicContentProvider.BASE_CONTENT_URI.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + MusicContentProvider.CONTENT_AUTHORITY);
    public static final String CONTENT_AUTHORITY = MusicContentProvider.CONTENT_AUTHORITY;
    /**
     * Each path follows the authority in a URI and is registered in the provider's UriMatcher both
     * alone and with "/#" appended for single rows.
     */
    public static final String PATH_ALBUM = "album";
    public static final String PATH_QUEUE = "queue";
    public static final String PATH_ALBUM_STATUS = "album_status";

    public static final class AlbumEntry {
        /**
         * The table and column names are used directly as SQL identifiers by the provider, whose
         * album item query filters on COLUMN_ALBUM_ID.
         */
        public static final String TABLE_NAME = "album";
        public static final String COLUMN_ALBUM_ID = "album_id";
        public static final String COLUMN_ALBUM_NAME = "album_name";
        public static final String COLUMN_ALBUM_ARTIST = "album_artist";
        public static final String COLUMN_ALBUM_ART = "album_art";
        public static final String COLUMN_ALBUM_SONG_COUNT = "album_song_count";
        public static final String COLUMN_ALBUM_PLAY_TIME_STAMP = "album_play_time_stamp";
        public static final String COLUMN_ALBUM_PLAY_COUNT = "album_play_count";
        public static final Uri ALBUM_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALBUM).build();
        /**
         * Resolves to "vnd.android.cursor.dir/com.galnorio.accent/album". getType returns it for
         * the table URI and CONTENT_ITEM_TYPE for album/#.
         */
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + PATH_ALBUM;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + PATH_ALBUM;

        /**
         * Appends the id as the last path segment, for example 42 gives ".../album/42", matched as
         * CODE_ALBUM_ITEM. The provider's insert uses it to report a new album row.
         */
        public static Uri buildAlbumUri(long _id) {
            return ContentUris.withAppendedId(ALBUM_CONTENT_URI, _id);
        }
    }

    public static final class QueueEntry {
        public static final String TABLE_NAME = "queue";
        /**
         * The provider's queue item query compares this column with the id at the end of the URI.
         */
        public static final String COLUMN_MEDIA_ID = "media_id";
        public static final String COLUMN_MEDIA_TITLE = "media_title";
        public static final String COLUMN_MEDIA_URI = "media_media_uri";
        public static final String COLUMN_ALBUM_ART_URI = "media_art_uri";
        public static final String COLUMN_DURATION = "media_duration";
        public static final String COLUMN_ARTIST = "media_icon_uri";
        public static final String COLUMN_ALBUM = "media_subtitle";
        public static final Uri QUEUE_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUEUE).build();
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + PATH_QUEUE;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + PATH_QUEUE;
    }

    public static final class AlbumStatusEntry {
        public static final String TABLE_NAME = "album_status";
        /**
         * The provider's album status item query filters on this column.
         */
        public static final String COLUMN_ALBUM_ID = "album_id";
        public static final String COLUMN_ALBUM_NAME = "album_name";
        public static final String COLUMN_ALBUM_ARTIST = "album_artist";
        public static final String COLUMN_ALBUM_RELEASE_YEAR = "album_release_year";
        public static final String COLUMN_ALBUM_ART = "album_art";
        public static final String COLUMN_ALBUM_SONG_COUNT = "album_song_count";
        public static final String COLUMN_ALBUM_PLAY_TIME_STAMP = "album_play_time_stamp";
        public static final String COLUMN_ALBUM_PLAY_COUNT = "album_play_count";
        public static final String COLUMN_IS_ALBUM_FAVORITE = "is_album_favorite";
        public static final String COLUMN_ALBUM_FAVORITE_TIME_STAMP = "album_favorite_time_stamp";
        public static final String COLUMN_ALBUM_ADDED_TIME_STAMP = "album_added_time_stamp";
        public static final Uri ALBUM_STATUS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALBUM_STATUS).build();
        public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + PATH_ALBUM_STATUS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + PATH_ALBUM_STATUS;
    }
}
