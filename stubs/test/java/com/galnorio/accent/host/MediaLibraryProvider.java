// Stand-in for the device's music library: Android's MediaStore provider (authority "media",
// volume "external", audio only) over its own in-memory SQLite database. Register it with
// Robolectric.setupContentProvider(MediaLibraryProvider.class, "media") (SampleLibrary does).
package com.galnorio.accent.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Answers the app's MediaStore queries with their projections, selections, arguments and sort
 * orders passed straight to SQLite. Tables and views:
 * <ul>
 * <li>external/audio/media: the songs (table audio). Inserting a row is how the library fills, as
 * the media scanner would: album_id and artist_id come from the album and artist names when not
 * given, the *_key columns from the names, and a "genre" value links the song to that genre.</li>
 * <li>external/audio/albums and artists: worked out from the songs flagged as music.</li>
 * <li>external/audio/genres: genres with at least one song; genres/#/members: their songs.</li>
 * <li>external/audio/playlists (insert, update, delete) and playlists/#/members (insert, delete):
 * a member row has its own _id, audio_id, play_order and the song's columns.</li>
 * <li>external/audio/albumart/#: there is no art, openFile throws FileNotFoundException.</li>
 * </ul>
 * Each cursor is told to watch its query uri; a write notifies the changed uri and every watched
 * uri under it, as Android's content service does for descendants (a song change notifies
 * everything under content://media/external).
 */
public class MediaLibraryProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    public static final Uri VOLUME_URI = Uri.parse("content://media/external");

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ALBUM_ID = 4;
    private static final int ARTISTS = 5;
    private static final int ARTIST_ID = 6;
    private static final int GENRES = 7;
    private static final int GENRE_ID = 8;
    private static final int GENRE_MEMBERS = 9;
    private static final int PLAYLISTS = 10;
    private static final int PLAYLIST_ID = 11;
    private static final int PLAYLIST_MEMBERS = 12;
    private static final int PLAYLIST_MEMBER_ID = 13;
    private static final int ALBUM_ART = 14;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "external/audio/media", MEDIA);
        MATCHER.addURI(AUTHORITY, "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "external/audio/albums/#", ALBUM_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "external/audio/artists/#", ARTIST_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "external/audio/genres/#", GENRE_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "external/audio/playlists/#/members/#", PLAYLIST_MEMBER_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/albumart/#", ALBUM_ART);
    }

    /** Song columns shared by the songs table and the playlist members view. */
    private static final String SONG_COLUMNS = "_data, _display_name, _size, mime_type, title,"
            + " title_key, album, album_key, album_id, artist, artist_key, artist_id, duration,"
            + " year, track, is_music, date_added, date_modified";

    /**
     * The album_info view always gives a null album_art, whereas Android's MediaStore can give the
     * path of an album's art file in that column.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, title_key TEXT,"
                    + " album TEXT, album_key TEXT, album_id INTEGER, artist TEXT, artist_key TEXT,"
                    + " artist_id INTEGER, duration INTEGER, year INTEGER, track INTEGER,"
                    + " is_music INTEGER NOT NULL DEFAULT 1, date_added INTEGER, date_modified INTEGER)",
            // Names to ids, so that songs of one album (artist) share its id.
            "CREATE TABLE album_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)",
            "CREATE TABLE artist_names (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                    + " genre_id INTEGER, UNIQUE (audio_id, genre_id))",
            "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " _data TEXT, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)",
            "CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
                    + " DELETE FROM audio_genres_map WHERE audio_id = old._id;"
                    + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER playlists_cleanup AFTER DELETE ON audio_playlists BEGIN"
                    + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
            "CREATE VIEW album_info AS SELECT album_id AS _id, album_id, MIN(album) AS album,"
                    + " MIN(album_key) AS album_key, MIN(artist) AS artist, MIN(artist_id) AS artist_id,"
                    + " MIN(artist_key) AS artist_key, NULL AS album_art, COUNT(*) AS numsongs,"
                    + " MIN(year) AS minyear, MAX(year) AS maxyear"
                    + " FROM audio WHERE is_music != 0 GROUP BY album_id",
            "CREATE VIEW artist_info AS SELECT artist_id AS _id, artist_id, MIN(artist) AS artist,"
                    + " MIN(artist_key) AS artist_key, COUNT(DISTINCT album_id) AS number_of_albums,"
                    + " COUNT(*) AS number_of_tracks FROM audio WHERE is_music != 0 GROUP BY artist_id",
            "CREATE VIEW genre_info AS SELECT _id, name FROM genres"
                    + " WHERE _id IN (SELECT genre_id FROM audio_genres_map)",
            "CREATE VIEW genre_members AS SELECT audio._id AS _id, audio._id AS audio_id,"
                    + " audio_genres_map.genre_id AS genre_id, " + SONG_COLUMNS
                    + " FROM audio JOIN audio_genres_map ON audio._id = audio_genres_map.audio_id",
            "CREATE VIEW playlist_members AS SELECT audio_playlists_map._id AS _id,"
                    + " audio_playlists_map.audio_id AS audio_id,"
                    + " audio_playlists_map.playlist_id AS playlist_id,"
                    + " audio_playlists_map.play_order AS play_order, " + SONG_COLUMNS
                    + " FROM audio_playlists_map JOIN audio ON audio._id = audio_playlists_map.audio_id"
    };

    private SQLiteOpenHelper dbHelper;
    private final Set<Uri> watchedUris = new CopyOnWriteArraySet<>();

    @Override
    public boolean onCreate() {
        // No file name: the library lives in memory, one per provider instance (one per test).
        dbHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                builder.setTables("audio");
                break;
            case MEDIA_ID:
                builder.setTables("audio");
                where = and("_id=?", selection);
                whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case ALBUMS:
                builder.setTables("album_info");
                break;
            case ALBUM_ID:
                builder.setTables("album_info");
                where = and("_id=?", selection);
                whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case ARTISTS:
                builder.setTables("artist_info");
                break;
            case ARTIST_ID:
                builder.setTables("artist_info");
                where = and("_id=?", selection);
                whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case GENRES:
                builder.setTables("genre_info");
                break;
            case GENRE_ID:
                builder.setTables("genre_info");
                where = and("_id=?", selection);
                whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case GENRE_MEMBERS:
                builder.setTables("genre_members");
                where = and("genre_id=?", selection);
                whereArgs = prepend(uri.getPathSegments().get(3), selectionArgs);
                break;
            case PLAYLISTS:
                builder.setTables("audio_playlists");
                break;
            case PLAYLIST_ID:
                builder.setTables("audio_playlists");
                where = and("_id=?", selection);
                whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
                break;
            case PLAYLIST_MEMBERS:
                builder.setTables("playlist_members");
                where = and("playlist_id=?", selection);
                whereArgs = prepend(uri.getPathSegments().get(3), selectionArgs);
                if (sortOrder == null) {
                    sortOrder = MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER;
                }
                break;
            default:
                // Unknown uris (for example Glide's images/thumbnails look-up) find nothing.
                return null;
        }
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, where, whereArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        watchedUris.add(uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                String genre = row.getAsString("genre");
                row.remove("genre");
                fillSongColumns(db, row);
                db.beginTransaction();
                try {
                    id = db.insertOrThrow("audio", null, row);
                    if (genre != null && !genre.isEmpty()) {
                        ContentValues link = new ContentValues();
                        link.put("audio_id", id);
                        link.put("genre_id", idForName(db, "genres", "name", genre));
                        db.insertOrThrow("audio_genres_map", null, link);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                notifyChange(VOLUME_URI);
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            case PLAYLISTS:
                long now = System.currentTimeMillis() / 1000;
                if (!row.containsKey("date_added")) {
                    row.put("date_added", now);
                }
                if (!row.containsKey("date_modified")) {
                    row.put("date_modified", now);
                }
                id = db.insertOrThrow("audio_playlists", null, row);
                notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
                return ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
            case PLAYLIST_MEMBERS:
                String playlistId = uri.getPathSegments().get(3);
                row.put("playlist_id", Long.parseLong(playlistId));
                id = db.insertOrThrow("audio_playlists_map", null, row);
                touchPlaylist(db, playlistId);
                notifyChange(uri);
                return ContentUris.withAppendedId(uri, id);
            default:
                throw new UnsupportedOperationException("The music library stand-in cannot insert into " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", System.currentTimeMillis() / 1000);
        }
        int count;
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                count = db.update("audio_playlists", row, selection, selectionArgs);
                break;
            case PLAYLIST_ID:
                count = db.update("audio_playlists", row, and("_id=?", selection),
                        prepend(uri.getLastPathSegment(), selectionArgs));
                break;
            // Only playlist rows can be updated here, so a song uri such as external/audio/media/#
            // throws; Android's MediaStore also updates song rows under external/audio/media.
            default:
                throw new UnsupportedOperationException("The music library stand-in cannot update " + uri);
        }
        if (count > 0) {
            notifyChange(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        Uri changed = uri;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                // Only the rows are removed here, with their genre and playlist links going
                // through the audio_cleanup trigger; Android's MediaStore also deletes the song's
                // file, so the files SampleLibrary writes stay on disk after a delete.
                count = db.delete("audio", selection, selectionArgs);
                changed = VOLUME_URI;
                break;
            case MEDIA_ID:
                count = db.delete("audio", and("_id=?", selection),
                        prepend(uri.getLastPathSegment(), selectionArgs));
                changed = VOLUME_URI;
                break;
            case PLAYLISTS:
                count = db.delete("audio_playlists", selection, selectionArgs);
                break;
            case PLAYLIST_ID:
                count = db.delete("audio_playlists", and("_id=?", selection),
                        prepend(uri.getLastPathSegment(), selectionArgs));
                changed = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                break;
            case PLAYLIST_MEMBERS:
                String playlistId = uri.getPathSegments().get(3);
                count = db.delete("audio_playlists_map", and("playlist_id=?", selection),
                        prepend(playlistId, selectionArgs));
                touchPlaylist(db, playlistId);
                break;
            case PLAYLIST_MEMBER_ID:
                count = db.delete("audio_playlists_map", and("playlist_id=? AND _id=?", selection),
                        prepend(uri.getPathSegments().get(3),
                                prepend(uri.getLastPathSegment(), selectionArgs)));
                touchPlaylist(db, uri.getPathSegments().get(3));
                break;
            default:
                throw new UnsupportedOperationException("The music library stand-in cannot delete " + uri);
        }
        if (count > 0) {
            notifyChange(changed);
        }
        return count;
    }

    /** There is no album art on the device, so the app falls back to its placeholder. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("No file for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null here, unlike Android's MediaStore, which answers each audio uri
        // with a MIME type for a directory or single item of songs, albums, artists, genres or
        // playlists.
        return null;
    }

    /**
     * Notifies changed and every uri a cursor watches below it: Robolectric's content resolver
     * reaches only observers of the uri itself and of its ancestors.
     */
    private void notifyChange(Uri changed) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(changed, null);
        String below = changed.getPath() + "/";
        for (Uri watched : watchedUris) {
            if (watched.getPath().startsWith(below)) {
                resolver.notifyChange(watched, null);
            }
        }
    }

    /** What the media scanner works out for a new song. */
    private static void fillSongColumns(SQLiteDatabase db, ContentValues row) {
        String path = row.getAsString("_data");
        String fileName = path == null ? null : new File(path).getName();
        if (!row.containsKey("_display_name")) {
            row.put("_display_name", fileName);
        }
        if (row.getAsString("title") == null && fileName != null) {
            int dot = fileName.lastIndexOf('.');
            row.put("title", dot > 0 ? fileName.substring(0, dot) : fileName);
        }
        if (row.getAsString("album") == null) {
            row.put("album", MediaStore.UNKNOWN_STRING);
        }
        if (row.getAsString("artist") == null) {
            row.put("artist", MediaStore.UNKNOWN_STRING);
        }
        if (!row.containsKey("album_id")) {
            row.put("album_id", idForName(db, "album_names", "album", row.getAsString("album")));
        }
        if (!row.containsKey("artist_id")) {
            row.put("artist_id", idForName(db, "artist_names", "artist", row.getAsString("artist")));
        }
        row.put("title_key", keyFor(row.getAsString("title")));
        row.put("album_key", keyFor(row.getAsString("album")));
        row.put("artist_key", keyFor(row.getAsString("artist")));
        if (!row.containsKey("is_music")) {
            row.put("is_music", 1);
        }
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", row.getAsLong("date_added"));
        }
    }

    /** The id of name in table, added when new. */
    private static long idForName(SQLiteDatabase db, String table, String column, String name) {
        Cursor cursor = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insertOrThrow(table, null, values);
    }

    private static void touchPlaylist(SQLiteDatabase db, String playlistId) {
        ContentValues values = new ContentValues();
        values.put("date_modified", System.currentTimeMillis() / 1000);
        db.update("audio_playlists", values, "_id=?", new String[]{playlistId});
    }

    /**
     * A sort key in the spirit of MediaStore.Audio.keyFor: lower case, without a leading article
     * and without punctuation or spaces.
     */
    static String keyFor(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        for (String article : new String[]{"the ", "an ", "a "}) {
            if (key.startsWith(article)) {
                key = key.substring(article.length());
                break;
            }
        }
        // Android's MediaStore.Audio.keyFor returns a collation key built from the stripped name
        // rather than the letters themselves. Here the key is just the remaining letters and
        // digits, so SQLite orders these keys by its default binary comparison of the text.
        return key.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static String and(String ownWhere, String selection) {
        if (selection == null || selection.isEmpty()) {
            return ownWhere;
        }
        return ownWhere + " AND (" + selection + ")";
    }

    private static String[] prepend(String ownArg, String[] selectionArgs) {
        int length = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[length + 1];
        args[0] = ownArg;
        if (length > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, length);
        }
        return args;
    }
}
