/*
 * Drives the album listing screen. It starts a cursor loader over the album status content URI,
 * sorted by the order the view passes in, and turns the finished cursor into Album objects for the
 * view. It also writes favorite toggles through the data manager and stores the chosen sort index.
 * Loading is shown before the loader starts and hidden once results arrive. A sort change restarts
 * the same loader id with new arguments rather than creating a second loader.
 */
package com.galnorio.accent.ui.listing.album;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.ui.base.BasePresenter;
import com.galnorio.accent.utils.CommonUtils;

import java.util.List;

/**
 * <p>
 * <b>Description :</b> presenter implementation for presenting logic on View and Data layer <br/><br>
 */

public class AlbumListingPresenter<V extends IAlbumListingMvpView> extends BasePresenter<V>
        implements IAlbumListingMvpPresenter<V>,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key that carries the SQL sort order from the view events into onCreateLoader, which
     * reads it back to build the cursor loader.
     */
    private static final String KEY_SORT_ORDER = "sort_order";
    private LoaderManager loaderManager;
    private int ALBUM_LOADER = 1;

    public AlbumListingPresenter(IDataManager appDataManager, LoaderManager loaderManager) {
        super(appDataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onAlbumListingViewCreated(String sortOrder) {
        getMvpView().showLoading();
        Bundle args = new Bundle();
        args.putString(KEY_SORT_ORDER, sortOrder);
        // initLoader reuses an existing loader with this id and ignores the new arguments, so a
        // later sort change has to go through restartLoader instead.
        loaderManager.initLoader(ALBUM_LOADER, args, this);
    }

    @Override
    public void onFavoriteIconClick(Album album) {
        // Only a stored value of exactly 1 counts as favorite: 1 becomes 0, and any other value,
        // such as 0, becomes 1. The current time stamp is saved in the same update.
        ContentValues contentValues = new ContentValues();
        // toggle the favorite flag
        contentValues.put("is_album_favorite", album.getIsAlbumFavorite() == 1 ? 0 : 1);
        contentValues.put("album_favorite_time_stamp", CommonUtils.getTimeStamp());
        // The update is limited to the single row whose album_id matches, passed as a selection
        // argument rather than built into the where string.
        getDataManager()
                .update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                        contentValues, "album_id=?",
                        new String[]{String.valueOf(album.getAlbumId())});
    }

    @Override
    public void onSortOptionClicked(int option, String sortOrder) {
        // The index is saved before the reload so getLastSelectedSortIndex already reports the new
        // choice.
        getDataManager().setAlbumListingSortIndex(option);
        Bundle args = new Bundle();
        args.putString(KEY_SORT_ORDER, sortOrder);
        loaderManager.restartLoader(ALBUM_LOADER, args, this);
    }

    @Override
    public int getLastSelectedSortIndex() {
        return getDataManager().getAlbumListingSortIndex();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri albumStatusUri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;
        String[] projections = AlbumStatusManager.getAlbumStatusProjections();
        // No selection or selection arguments, so every album status row is loaded; only the
        // ordering comes from the bundle.
        String where = null;
        String[] whereArgs = null;
        String sortOrder = args.getString(KEY_SORT_ORDER);
        return getDataManager()
                .getCursorLoader(albumStatusUri, projections, where, whereArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        getMvpView().hideLoading();
        List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
        // A null or empty list goes to the empty-state callback rather than to onAlbumsPrepared,
        // so the view never receives an empty list to render.
        if (listAlbums == null || listAlbums.isEmpty()) {
            getMvpView().onEmptyAlbumList();
        } else {
            getMvpView().onAlbumsPrepared(listAlbums);
        }
    }

    /**
     * The presenter keeps no reference to the cursor, so nothing needs releasing when the loader
     * resets.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

}
