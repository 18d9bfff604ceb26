/*
 * Loads the audio genres from the MediaStore through a cursor loader and hands them to the view as
 * Genre items. The view calls onGenreViewPrepared, and the loader manager creates or reuses the
 * loader by id. GenreManager turns each finished cursor into a list before it reaches the view.
 */
package com.galnorio.accent.ui.listing.genre;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.managers.GenreManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.util.List;

public class GenreListingPresenter<V extends IGenreListingMvpView> extends
        BasePresenter<V> implements IGenreListingMvpPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids are scoped to one LoaderManager, so this only has to be unique among this
     * screen's loaders.
     */
    private static final int GENRE_LOADER = 1;

    private LoaderManager loaderManager;

    public GenreListingPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onGenreViewPrepared() {
        loaderManager.initLoader(GENRE_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No selection, arguments or sort order are given, so every genre row is queried with
        // GenreManager's columns.
        return getDataManager().getCursorLoader(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                GenreManager.getGenreProjections(),
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final List<Genre> listGenre = GenreManager.prepareGenre(cursor);
        // An empty result reaches the view too, so genres gone since the last load are no longer
        // listed; a null result is dropped.
        if (listGenre != null) {
            getMvpView().onGenreDataPrepared(listGenre);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
