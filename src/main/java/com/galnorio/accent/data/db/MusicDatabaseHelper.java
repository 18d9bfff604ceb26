/*
 * SQLite helper that creates accent.db with three tables: album play statistics, the playback
 * queue keyed by a text media id, and a wider per-album status record with favorite and timestamp
 * columns. Android calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises above the stored version.
 */
package com.galnorio.accent.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "accent.db";
    /**
     * Raising this number triggers onUpgrade, which drops all three tables and so erases their
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    private final String SQL_CREATE_ALBUM_TABLE = "CREATE TABLE " + "album" + " ("
            + "album_id" + " INTEGER PRIMARY KEY, " // IT IS THE ID OF THE ALBUM
            + "album_name" + " TEXT, "
            + "album_art" + " TEXT, "
            + "album_artist" + " TEXT, "
            + "album_play_count" + " INTEGER, "
            + "album_song_count" + " INTEGER, "
            + "album_play_time_stamp" + " TEXT "
            + " )";

    private final String SQL_CREATE_QUEUE_TABLE = "CREATE TABLE " + "queue" + " ("
            + "media_id" + " TEXT PRIMARY KEY, " // IT IS THE ID OF THE MEDIA
            + "media_title" + " TEXT, "
            + "media_subtitle" + " TEXT, "
            + "media_icon_uri" + " TEXT, "
            + "media_art_uri" + " TEXT, "
            + "media_media_uri" + " TEXT, "
            + "media_duration" + " INTEGER "
            + " )";

    /**
     * is_album_favorite is INTEGER because SQLite has no boolean type, and the timestamps are
     * stored as TEXT.
     */
    private final String SQL_CREATE_ALBUM_STATUS_TABLE = "CREATE TABLE " + "album_status" + " ("
            + "album_id" + " INTEGER PRIMARY KEY, " // IT IS THE ID OF THE ALBUM
            + "album_name" + " TEXT, "
            + "album_artist" + " TEXT, "
            + "album_art" + " TEXT, "
            + "album_release_year" + " TEXT, "
            + "album_song_count" + " INTEGER, "
            + "album_play_count" + " INTEGER, "
            + "album_play_time_stamp" + " TEXT, "
            + "is_album_favorite" + " INTEGER, "
            + "album_added_time_stamp" + " TEXT, "
            + "album_favorite_time_stamp" + " TEXT "
            + " )";

    public MusicDatabaseHelper(Context context) {
        // A null cursor factory means SQLite's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ALBUM_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_QUEUE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ALBUM_STATUS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every version change, whatever the old and new numbers, rebuilds the schema from
        // scratch, and onCreate then recreates the tables empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "album");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "queue");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "album_status");
        onCreate(sqLiteDatabase);
    }
}
