/*
 * Exposes three SQLite tables through content URIs under one authority: albums, the playback queue
 * and album status. Other components read and change them through a ContentResolver. A static
 * UriMatcher turns each URI into an integer code, and every operation switches on that code to
 * pick the table and to decide whether to filter by an id taken from the path. Queries accept both
 * whole-table and single-row URIs, while insert, update, delete and bulk insert act only on
 * whole-table URIs. The database helper is created in onCreate, which the framework calls before
 * the other methods, and writes notify observers so that cursors returned by query can reload.
 */
package com.galnorio.accent.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galnorio.accent.data.db.MusicDatabaseHelper;

public class MusicContentProvider extends ContentProvider {

    /**
     * Authority for every URI this provider serves; the contract's URIs and MIME types are built
     * from this same string.
     */
    public static final String CONTENT_AUTHORITY = "com.galnorio.accent";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Codes returned by uriMatcher: each table has a DIR code for the whole table and an ITEM code
     * for a "path/#" single row. They only need to be distinct from each other and from NO_MATCH
     * (-1).
     */
    private static final int CODE_ALBUM_DIR = 100;
    private static final int CODE_ALBUM_ITEM = 101;
    private static final int CODE_QUEUE_DIR = 102;
    private static final int CODE_QUEUE_ITEM = 103;
    private static final int CODE_ALBUM_STATUS_DIR = 104;
    private static final int CODE_ALBUM_STATUS_ITEM = 105;

    /**
     * Built with NO_MATCH, so any URI not registered in the static block yields -1 and falls to
     * the default branch of each switch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_ALBUM, CODE_ALBUM_DIR);
        // "#" matches only a numeric segment, so "album/12" maps to CODE_ALBUM_ITEM while
        // "album/abc" matches nothing and is rejected.
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_ALBUM + "/#", CODE_ALBUM_ITEM);
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_QUEUE, CODE_QUEUE_DIR);
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_QUEUE + "/#", CODE_QUEUE_ITEM);
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_ALBUM_STATUS, CODE_ALBUM_STATUS_DIR);
        uriMatcher.addURI(CONTENT_AUTHORITY, MusicContract.PATH_ALBUM_STATUS + "/#", CODE_ALBUM_STATUS_ITEM);
    }

    /**
     * Set in onCreate and shared by every operation below, each of which asks it for a readable or
     * writable database per call.
     */
    private MusicDatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper and does no disk work here. Returning true tells the framework
        // the provider loaded.
        databaseHelper = new MusicDatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri queryUri, @Nullable String[] projections, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        Cursor query;
        // Table URIs pass the caller's selection through unchanged; item URIs ignore the caller's
        // selection and selectionArgs and filter on an id column instead.
        switch (uriMatcher.match(queryUri)) {
            case CODE_ALBUM_DIR:
                query = databaseHelper.getReadableDatabase().query(MusicContract.AlbumEntry.TABLE_NAME,
                        projections,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;

            case CODE_ALBUM_ITEM:
                query = databaseHelper.getReadableDatabase().query(MusicContract.AlbumEntry.TABLE_NAME,
                        projections,
                        MusicContract.AlbumEntry.COLUMN_ALBUM_ID + " = ?",
                        new String[]{queryUri.getPathSegments().get(1)},
                        null,
                        null,
                        sortOrder);
                break;

            case CODE_QUEUE_DIR:
                query = databaseHelper.getReadableDatabase().query(MusicContract.QueueEntry.TABLE_NAME,
                        projections,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;

            case CODE_QUEUE_ITEM:
                // Queue rows are looked up by COLUMN_MEDIA_ID, not by the album id used for the
                // other two tables.
                query = databaseHelper.getReadableDatabase().query(MusicContract.QueueEntry.TABLE_NAME,
                        projections,
                        MusicContract.QueueEntry.COLUMN_MEDIA_ID + " = ?",
                        new String[]{queryUri.getPathSegments().get(1)},
                        null,
                        null,
                        sortOrder);
                break;

            case CODE_ALBUM_STATUS_DIR:
                query = databaseHelper.getReadableDatabase().query(MusicContract.AlbumStatusEntry.TABLE_NAME,
                        projections,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;

            case CODE_ALBUM_STATUS_ITEM:
                query = databaseHelper.getReadableDatabase().query(MusicContract.AlbumStatusEntry.TABLE_NAME,
                        projections,
                        MusicContract.AlbumStatusEntry.COLUMN_ALBUM_ID + " = ?",
                        new String[]{queryUri.getPathSegments().get(1)},
                        null,
                        null,
                        sortOrder);
                break;

            default:
                // Thrown before any cursor exists, so an unknown URI never yields a null or
                // partial result.
                throw new IllegalArgumentException("Unknown URI: " + queryUri);
        }

        // Registers the cursor for change notifications on the URI it was queried with; the write
        // methods below call notifyChange, which lets such cursors know their data changed.
        query.setNotificationUri(getContext().getContentResolver(), queryUri);
        return query;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {

        String type;
        // Maps each of the six codes to a MIME type: dir types describe a set of rows and item
        // types a single row, following the vnd.android.cursor convention.
        switch (uriMatcher.match(uri)) {
            case CODE_ALBUM_DIR:
                type = MusicContract.AlbumEntry.CONTENT_DIR_TYPE;
                break;

            case CODE_ALBUM_ITEM:
                type = MusicContract.AlbumEntry.CONTENT_ITEM_TYPE;
                break;

            case CODE_QUEUE_DIR:
                type = MusicContract.QueueEntry.CONTENT_DIR_TYPE;
                break;

            case CODE_QUEUE_ITEM:
                type = MusicContract.QueueEntry.CONTENT_ITEM_TYPE;
                break;

            case CODE_ALBUM_STATUS_DIR:
                type = MusicContract.AlbumStatusEntry.CONTENT_DIR_TYPE;
                break;

            case CODE_ALBUM_STATUS_ITEM:
                type = MusicContract.AlbumStatusEntry.CONTENT_ITEM_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri insertionUri, @Nullable ContentValues contentValues) {
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        long _id;
        Uri returnUri;

        // Only table URIs accept inserts; an item URI such as "album/12" reaches the default
        // branch and throws IllegalArgumentException.
        switch (uriMatcher.match(insertionUri)) {
            case CODE_ALBUM_DIR:
                // SQLiteDatabase.insert returns the new row id, or -1 on error. Any value not
                // above 0 is treated as failure and throws, so the caller never receives a URI for
                // a row that was not written.
                _id = database.insert(MusicContract.AlbumEntry.TABLE_NAME, null, contentValues);
                if (_id > 0) {
                    returnUri = MusicContract.AlbumEntry.buildAlbumUri(_id);
                } else {
                    throw new SQLiteException("failed to insert row into : " + insertionUri);
                }
                break;

            case CODE_QUEUE_DIR:
                _id = database.insert(MusicContract.QueueEntry.TABLE_NAME, null, contentValues);
                if (_id > 0) {
                    returnUri = ContentUris.withAppendedId(MusicContract.QueueEntry.QUEUE_CONTENT_URI, _id);
                } else {
                    throw new SQLiteException("failed to insert row into : " + insertionUri);
                }
                break;

            case CODE_ALBUM_STATUS_DIR:
                _id = database.insert(MusicContract.AlbumStatusEntry.TABLE_NAME, null, contentValues);
                if (_id > 0) {
                    returnUri = ContentUris.withAppendedId(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, _id);
                } else {
                    throw new SQLiteException("failed to insert row into : " + insertionUri);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + insertionUri);
        }

        // Notifies on the new row's URI, so observers see which row was added.
        getContext().getContentResolver().notifyChange(returnUri, null);
        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri deleteUri, @Nullable String selection, @Nullable String[] selectionArgs) {

        final SQLiteDatabase database = databaseHelper.getReadableDatabase();
        int countRowsDeleted;

        // Only table URIs are accepted, and the caller's selection decides which rows go. A null
        // selection removes every row of the table.
        switch (uriMatcher.match(deleteUri)) {

            case CODE_ALBUM_DIR:
                countRowsDeleted = database.delete(MusicContract.AlbumEntry.TABLE_NAME, selection, selectionArgs);
                break;

            case CODE_QUEUE_DIR:
                countRowsDeleted = database.delete(MusicContract.QueueEntry.TABLE_NAME, selection, selectionArgs);
                break;

            case CODE_ALBUM_STATUS_DIR:
                countRowsDeleted = database.delete(MusicContract.AlbumStatusEntry.TABLE_NAME, selection, selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + deleteUri);
        }

        // Skips the notification when nothing was removed, so observers do not reload for a no-op
        // delete.
        if (countRowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(deleteUri, null);
        }

        return countRowsDeleted;
    }

    @Override
    public int update(@NonNull Uri updateUri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {

        int rowsUpdated;
        // Same routing as delete: item URIs are refused. A null selection applies contentValues to
        // every row of the table.
        switch (uriMatcher.match(updateUri)) {

            case CODE_ALBUM_DIR:
                rowsUpdated = databaseHelper.getWritableDatabase().update(MusicContract.AlbumEntry.TABLE_NAME, contentValues, selection, selectionArgs);
                break;

            case CODE_QUEUE_DIR:
                rowsUpdated = databaseHelper.getWritableDatabase().update(MusicContract.QueueEntry.TABLE_NAME, contentValues, selection, selectionArgs);
                break;

            case CODE_ALBUM_STATUS_DIR:
                rowsUpdated = databaseHelper.getWritableDatabase().update(MusicContract.AlbumStatusEntry.TABLE_NAME, contentValues, selection, selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + updateUri);
        }

        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(updateUri, null);
        }

        return rowsUpdated;
    }

    /**
     * Inserts all rows for one table inside a single transaction, so the batch commits once rather
     * than once per row. A row whose insert returns -1 is not counted and the loop goes on, so the
     * result can be below contentValues.length; for example, five values with one constraint
     * failure return 4.
     */
    @Override
    public int bulkInsert(Uri bulkInsertUri, ContentValues[] contentValues) {
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int countRowsInserted = 0;
        long _id;

        switch (uriMatcher.match(bulkInsertUri)) {
            case CODE_ALBUM_DIR:
                database.beginTransaction();
                try {
                    for (ContentValues contentVal : contentValues) {
                        _id = database.insert(MusicContract.AlbumEntry.TABLE_NAME, null, contentVal);

                        if (_id != -1) {
                            countRowsInserted++;
                        }
                    }
                    // Marked successful only after the loop ends; if an insert throws,
                    // endTransaction in the finally block rolls back every row of the batch.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Notifies once per batch on the table URI, even when no row was inserted.
                getContext().getContentResolver().notifyChange(bulkInsertUri, null);
                break;

            case CODE_QUEUE_DIR:
                database.beginTransaction();
                try {
                    for (ContentValues contentVal : contentValues) {
                        _id = database.insert(MusicContract.QueueEntry.TABLE_NAME, null, contentVal);

                        if (_id != -1) {
                            countRowsInserted++;
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                getContext().getContentResolver().notifyChange(bulkInsertUri, null);
                break;

            case CODE_ALBUM_STATUS_DIR:
                database.beginTransaction();
                try {
                    for (ContentValues contentVal : contentValues) {
                        _id = database.insert(MusicContract.AlbumStatusEntry.TABLE_NAME, null, contentVal);

                        if (_id != -1) {
                            countRowsInserted++;
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                getContext().getContentResolver().notifyChange(bulkInsertUri, null);
                break;

            default:
                // Any other URI goes to ContentProvider's default, which calls insert for each
                // value; insert then throws IllegalArgumentException for that URI.
                countRowsInserted = super.bulkInsert(bulkInsertUri, contentValues);
        }

        return countRowsInserted;
    }

}
