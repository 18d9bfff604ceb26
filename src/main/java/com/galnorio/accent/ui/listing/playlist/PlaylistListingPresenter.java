/*
 * Loads MediaStore external-storage playlists through a LoaderManager and hands them to the
 * attached view. The view calls onPlaylistListingViewPrepared, which starts loader 1 with this
 * class as its callbacks. onCreateLoader builds a cursor loader through the data manager, sorted
 * by name. onLoadFinished turns the cursor into Playlist objects for the view, and onLoaderReset
 * sends null.
 */
package com.galnorio.accent.ui.listing.playlist;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.util.List;

public class PlaylistListingPresenter<V extends IPlaylistListingMvpView>
        extends BasePresenter<V> implements IPlaylistListingMvpPresenter<V>,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int PLAYLIST_LOADER = 1;

    private LoaderManager loaderManager;

    public PlaylistListingPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onPlaylistListingViewPrepared() {
        // initLoader reuses an existing loader with this id instead of creating a new one.
        loaderManager.initLoader(PLAYLIST_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return getDataManager().getCursorLoader(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                PlaylistManager.PROJECTION, null, null,
                "name ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<Playlist> listPlaylist = PlaylistManager.preparePlaylist(cursor);
        getMvpView().onPlaylistFetched(listPlaylist);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Null tells the view that the previous cursor is gone, and the playlist activity shows
        // its empty state for it.
        getMvpView().onPlaylistFetched(null);
    }
}
