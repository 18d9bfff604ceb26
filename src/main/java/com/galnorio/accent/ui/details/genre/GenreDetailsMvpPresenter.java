/*
 * Loads a genre's albums and songs from the device media store through two cursor loaders and
 * passes the prepared results to the attached view. The view calls onAlbumSectionViewPrepared and
 * onSongSectionViewPrepared with the genre id. Each call starts a loader under its own id,
 * onCreateLoader builds the query for that id, and onLoadFinished turns the cursor into albums or
 * song metadata. Empty results are not passed on. Once albums arrive, the view calls
 * onRandomAlbumArtUriRequested to get one cover for its header. Results go through getMvpView, so
 * onAttach must run before any load finishes.
 */
package com.galnorio.accent.ui.details.genre;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.managers.AlbumManager;
import com.galnorio.accent.managers.MediaPrepareListener;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Presenter for Genre Details Screen
 */
public class GenreDetailsMvpPresenter<V extends IGenreDetailsMvpView> extends BasePresenter<V>
        implements IGenreDetailsPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String KEY_GENRE_ID = "key_genre_id";
    /**
     * The two ids must stay distinct, because each callback branches on the loader id to tell the
     * song query from the album query.
     */
    private static final int GENRE_SONGS_LOADER = 1;
    private static final int GENRE_ALBUMS_LOADER = 2;

    private LoaderManager loaderManager;

    public GenreDetailsMvpPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onAlbumSectionViewPrepared(long genreId) {
        Bundle args = new Bundle();
        args.putLong(KEY_GENRE_ID, genreId);
        // initLoader reuses an existing loader with this id and ignores the new args. If that
        // loader already has data, the results are delivered again.
        loaderManager.initLoader(GENRE_ALBUMS_LOADER, args, this);
    }

    @Override
    public void onSongSectionViewPrepared(long genreId) {
        Bundle args = new Bundle();
        args.putLong(KEY_GENRE_ID, genreId);
        loaderManager.initLoader(GENRE_SONGS_LOADER, args, this);
    }

    @Override
    public void onRandomAlbumArtUriRequested(List<Album> listAlbums) {

        int albumCount = listAlbums.size();
        Random random = new Random();
        // albumCount must be above zero, because nextInt rejects zero. onLoadFinished only passes
        // on non-empty album lists. With 3 albums the pick is 0, 1 or 2.
        int randomPosition = random.nextInt(albumCount);
        getMvpView().onRandomAlbumArtUriPrepared(AlbumManager.getAlbumArtUri(listAlbums.get(randomPosition).getAlbumId()));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        String[] projections;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        switch (id) {
            case GENRE_SONGS_LOADER:
                // Both loaders query the same genre members URI on the external volume. Only the
                // projection differs.
                uri = MediaStore.Audio.Genres.Members.getContentUri("external", args.getLong(KEY_GENRE_ID));
                projections = SongManager.getSongProjection();
                break;
            case GENRE_ALBUMS_LOADER:
                uri = MediaStore.Audio.Genres.Members.getContentUri("external", args.getLong(KEY_GENRE_ID));
                // Entries 6 and 1 of the album projection are taken, in that order.
                // AlbumManager.prepareAlbums reads the resulting cursor.
                projections = new String[]{AlbumManager.getAlbumProjections()[6], AlbumManager.getAlbumProjections()[1]};
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + id);
        }

        // With no selection, args or sort order, the loader returns every member row of the genre
        // in the provider's default order.
        return getDataManager().getCursorLoader(uri, projections, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case GENRE_SONGS_LOADER:
                SongManager.prepareMedia(cursor,
                        new MediaPrepareListener() {
                            @Override
                            public void onMediaPrepared(List<MediaMetadataCompat> listSongs,
                                                        List<MediaSessionCompat.QueueItem> listQueueItems,
                                                        HashMap<String, Integer> mapIndexByMediaId,
                                                        HashMap<String, MediaMetadataCompat> mapMetadataById) {
                                // An empty or missing song list is dropped, so the view's song
                                // count stays unset and its album/song count text is never filled.
                                if (listSongs != null && !listSongs.isEmpty()) {
                                    getMvpView().onGenreSongsPrepared(listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById);
                                }
                            }
                        });
                break;
            case GENRE_ALBUMS_LOADER:
                List<Album> listAlbums = AlbumManager.prepareAlbums(cursor);
                if (listAlbums != null && !listAlbums.isEmpty()) {
                    getMvpView().onGenreAlbumsPrepared(listAlbums);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Nothing here keeps the cursor, so a reset has nothing to release. Unknown ids are still
        // rejected, as in the other callbacks.
        switch (loader.getId()) {
            case GENRE_SONGS_LOADER:
            case GENRE_ALBUMS_LOADER:
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }
}
