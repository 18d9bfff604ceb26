/*
 * Loads music rows from the device MediaStore through a Cursor loader and turns them into playback
 * metadata for the song listing view. The view first calls onSongListingViewPrepared with a sort
 * order, which starts the loader; choosing a sort option saves its index and restarts the loader
 * with the new order. When the cursor arrives, SongManager.prepareMedia builds song metadata,
 * queue items and lookup maps. The view then gets either the prepared data or an empty-list
 * signal.
 */
package com.galnorio.accent.ui.listing.song;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Song;
import com.galnorio.accent.managers.MediaPrepareListener;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SongListingPresenter<V extends ISongListingMvpView> extends BasePresenter<V>
        implements ISongListingMvpPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key that carries the sort order string from the view callbacks into onCreateLoader.
     */
    private static final String KEY_SORT_ORDER = "key_sort_order";

    private static final int SONG_LOADER = 1;

    private LoaderManager loaderManager;
    private ContentResolver contentResolver;
    private int songId;

    public SongListingPresenter(IDataManager dataManager,
                                LoaderManager loaderManager,
                                ContentResolver contentResolver) {
        super(dataManager);
        this.loaderManager = loaderManager;
        this.contentResolver = contentResolver;
    }

    @Override
    public void onSongListingViewPrepared(String sortType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SORT_ORDER, sortType);
        // initLoader reuses an existing loader with this id along with its old arguments, so this
        // sort order applies only on first creation; later sort changes go through restartLoader.
        loaderManager.initLoader(SONG_LOADER, bundle, this);
    }

    @Override
    public void onSongClick(List<Song> listSongs, int position) {

    }

    @Override
    public void onShuffleHeaderClick(List<Song> listSongs) {
        // nextInt needs a positive bound, so an empty list throws IllegalArgumentException; with 5
        // songs the pick falls in 0 to 4.
        int randomPosition = new Random().nextInt(listSongs.size());
        onSongClick(listSongs, randomPosition);
    }

    @Override
    public int getLastSortIndex() {
        return getDataManager().getSongListingSortIndex();
    }

    @Override
    public void onSortOptionClicked(int index, String sortType) {
        // Saved before restarting so that getLastSortIndex already returns the new choice.
        getDataManager().setSongListingSortIndex(index);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_SORT_ORDER, sortType);

        // restartLoader discards the current loader so the query runs again with the new sort
        // order.
        loaderManager.restartLoader(SONG_LOADER, bundle, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // These stay null for any id other than SONG_LOADER and are passed on that way.
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        switch (id) {
            case SONG_LOADER:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Restricts the query to rows flagged as music, with the value 1 bound as the
                // selection argument.
                selection = MediaStore.Audio.Media.IS_MUSIC + "=?";
                selectionArgs = new String[]{String.valueOf(1)};
                // The caller's sortType string goes to the query unchanged as its sort order.
                sortOrder = bundle.getString(KEY_SORT_ORDER);
                break;
        }

        return getDataManager().getCursorLoader(uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case SONG_LOADER:
                // Results arrive through the listener rather than as a return value.
                SongManager.prepareMedia(cursor, new MediaPrepareListener() {
                    @Override
                    public void onMediaPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItems, 
                                                HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById) {
                        // A null result and an empty result both go to onEmptySongsList, so the
                        // view is never handed an empty song list.
                        if (listSongs != null && !listSongs.isEmpty())
                            getMvpView().onSongListPrepared(listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById);
                        else
                            getMvpView().onEmptySongsList();

                    }
                });
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
