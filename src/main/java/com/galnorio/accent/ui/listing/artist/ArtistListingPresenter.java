/*
 * Loads artists from the platform media store through a cursor loader and hands them to the artist
 * listing view. The view's first call starts the loader with the chosen SQL sort order. A sort
 * change saves the index in the data manager and restarts the same loader with the new order.
 */
package com.galnorio.accent.ui.listing.artist;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.managers.ArtistManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.util.List;

public class ArtistListingPresenter<V extends IArtistListingMvpView>
        extends BasePresenter<V>
        implements IArtistListingMvpPresenter<V>,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int ARTISTS_LOADER = 1;
    private static final String KEY_SORT_ORDER = "key_sort_order";
    private LoaderManager loaderManager;

    public ArtistListingPresenter(IDataManager appDataManager, LoaderManager loaderManager) {
        super(appDataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onArtistListingViewPrepared(String sortOrder) {
        Bundle args = new Bundle();
        args.putString(KEY_SORT_ORDER, sortOrder);
        // If a loader with this id already exists, initLoader keeps it and its old arguments.
        loaderManager.initLoader(ARTISTS_LOADER, args, this);
    }

    @Override
    public int getCurrentSortIndex() {
        return getDataManager().getArtistListingSortIndex();
    }

    @Override
    public void onSortOptionClicked(int option, String sortOrder) {
        // Saving first means getCurrentSortIndex already returns the new choice when the dialog
        // next opens.
        getDataManager().setArtistListingSortIndex(option);
        Bundle args = new Bundle();
        args.putString(KEY_SORT_ORDER, sortOrder);
        loaderManager.restartLoader(ARTISTS_LOADER, args, this);
    }

    /**
     * No cursor is kept here, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns all columns, and the selection leaves out artists whose album
        // count is zero.
        return getDataManager()
                .getCursorLoader(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                        null, "number_of_albums!=0", null,
                        args.getString(KEY_SORT_ORDER));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Artist> listArtists = ArtistManager.prepareArtists(data);
        // A null or empty result calls nothing on the view, so any previously shown list stays on
        // screen.
        if (listArtists != null && !listArtists.isEmpty()) {
            getMvpView().onArtistListingDataPrepared(listArtists);
        }
    }
}
