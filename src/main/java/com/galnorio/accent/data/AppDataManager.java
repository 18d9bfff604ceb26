/*
 * Single entry point for app storage: each database call is forwarded unchanged to the injected
 * IDbHelper, and each setting call goes to the injected IPreferencesHelper, so callers depend on
 * IDataManager only. It adds no caching, checks or threading of its own, so results, nulls and
 * errors come straight from the delegate. Both delegates are fixed at construction.
 */
package com.galnorio.accent.data;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.net.Uri;

import com.galnorio.accent.data.db.IDbHelper;
import com.galnorio.accent.data.prefs.IPreferencesHelper;

public class AppDataManager implements IDataManager {

    private final IDbHelper dbHelper;
    private final IPreferencesHelper preferencesHelper;

    /**
     * Neither argument is checked for null; a null delegate fails only on the first call routed to
     * it.
     */
    public AppDataManager(IDbHelper dbHelper, IPreferencesHelper preferencesHelper) {
        this.dbHelper = dbHelper;
        this.preferencesHelper = preferencesHelper;
    }

    /**
     * A CursorLoader runs its query when a loader manager starts it, not at this call.
     */
    @Override
    public CursorLoader getCursorLoader(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getCursorLoader(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int insertBulk(Uri uri, ContentValues[] contentValues) {
        return dbHelper.insertBulk(uri, contentValues);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return dbHelper.insert(uri, contentValues);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return dbHelper.update(uri, contentValues, selection, selectionArgs);
    }

    @Override
    public void persistCurrentSongPosition(int songPosition) {
        preferencesHelper.persistCurrentSongPosition(songPosition);
    }

    @Override
    public int getCurrentPlayingSongPosition() {
        return preferencesHelper.getCurrentPlayingSongPosition();
    }

    /**
     * Despite the name, this sets the stored shuffle flag to the value given rather than flipping
     * it.
     */
    @Override
    public void toggleShuffle(boolean shouldShuffle) {
        preferencesHelper.toggleShuffle(shouldShuffle);
    }

    @Override
    public boolean isShuffleActivated() {
        return preferencesHelper.isShuffleActivated();
    }

    @Override
    public void toggleRepeat(boolean shouldRepeat) {
        preferencesHelper.toggleRepeat(shouldRepeat);
    }

    @Override
    public boolean isRepeatModeSet() {
        return preferencesHelper.isRepeatModeSet();
    }

    /**
     * Sort indexes are plain ints whose meaning lies with callers, and the album, song and artist
     * listings each keep their own.
     */
    @Override
    public int getAlbumListingSortIndex() {
        return preferencesHelper.getAlbumListingSortIndex();
    }

    @Override
    public void setAlbumListingSortIndex(int sortIndex) {
        preferencesHelper.setAlbumListingSortIndex(sortIndex);
    }

    @Override
    public int getSongListingSortIndex() {
        return preferencesHelper.getSongListingSortIndex();
    }

    @Override
    public void setSongListingSortIndex(int sortIndex) {
        preferencesHelper.setSongListingSortIndex(sortIndex);
    }

    @Override
    public int getArtistListingSortIndex() {
        return preferencesHelper.getArtistListingSortIndex();
    }

    @Override
    public void setArtistListingSortIndex(int sortIndex) {
        preferencesHelper.setArtistListingSortIndex(sortIndex);
    }

}
