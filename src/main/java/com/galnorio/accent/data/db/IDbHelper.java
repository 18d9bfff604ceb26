/*
 * Contract for reading and writing app data addressed by content Uris, mirroring ContentResolver's
 * insert, bulk insert, delete and update, with queries returned as CursorLoaders.
 */
package com.galnorio.accent.data.db;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.net.Uri;

public interface IDbHelper {

    CursorLoader getCursorLoader(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    int insertBulk(Uri uri, ContentValues[] contentValues);

    Uri insert(Uri uri, ContentValues contentValues);

    int delete(Uri uri, String selection, String[] selectionArgs);

    int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs);
}
