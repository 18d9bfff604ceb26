/*
 * Implements IDbHelper by passing each insert, bulk insert, update and delete straight to the
 * ContentResolver taken once from the given Context, and by building a CursorLoader for queries.
 * Each write returns the resolver's own result: the new row's URI or the count of rows touched.
 */
package com.galnorio.accent.data.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;

/**
 * IDbHelper over the application's ContentResolver, so one helper reaches both the app's own
 * provider and the device's media store.
 */
public class AppDbHelper implements IDbHelper {

    /**
     * Kept for getCursorLoader, because a CursorLoader is built from a Context rather than from
     * the resolver.
     */
    private final Context context;
    /**
     * Fetched once in the constructor and reused by every write method.
     */
    private final ContentResolver contentResolver;

    public AppDbHelper(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    @Override
    public CursorLoader getCursorLoader(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int insertBulk(Uri uri, ContentValues[] contentValues) {
        // Returns the count the provider reports as inserted, which can be smaller than the array.
        // For the app's own provider, the provider tests show that a row whose key already exists
        // is not counted.
        return contentResolver.bulkInsert(uri, contentValues);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return contentResolver.insert(uri, contentValues);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return contentResolver.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return contentResolver.update(uri, contentValues, selection, selectionArgs);
    }
}
