/*
 * Loads data for the album details screen through cursor loaders and passes the results to the
 * view. ALBUM_LOADER reads the album status row matching a name. ALBUM_SONG_LOADER reads
 * MediaStore audio rows for an album, which SongManager turns into metadata, queue items and index
 * maps. Favourite clicks write the inverted flag and a time stamp, then tell the view. Loaders
 * start with initLoader, which keeps an existing loader of the same id and ignores new arguments.
 */
package com.galnorio.accent.ui.details.album;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.MenuItem;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Song;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.managers.MediaPrepareListener;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;
import com.galnorio.accent.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class AlbumDetailsPresenter<V extends IAlbumDetailsMvpView>
        extends BasePresenter<V>
        implements IAlbumDetailsMvpPresenter<V>
        , LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Each id selects a branch in onCreateLoader, onLoadFinished and onLoaderReset; any other id
     * throws.
     */
    private static final int ALBUM_SONG_LOADER = 1;
    private static final int ALBUM_LOADER = 2;

    /**
     * Bundle key carrying the album name into onCreateLoader.
     */
    private static final String KEY_ALBUM_NAME = "album_name";

    // Data members
    private LoaderManager loaderManager;

    public AlbumDetailsPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    /**
     * Results reach the view's onAlbumSongsPrepared once the cursor is turned into media objects.
     */
    @Override
    public void onSongSectionViewCreated(String albumName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALBUM_NAME, albumName);
        loaderManager.initLoader(ALBUM_SONG_LOADER, bundle, this);
    }

    @Override
    public void onSongClick(List<Song> listSongs, int position) {

    }


    /**
     * Results reach the view's onAlbumPrepared, but only if a matching row exists.
     */
    @Override
    public void prepareAlbum(String albumName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALBUM_NAME, albumName);
        loaderManager.initLoader(ALBUM_LOADER, bundle, this);
    }

    @Override
    public void onFavoriteIconClick(Album album, MenuItem menuItem) {
        ContentValues contentValues = new ContentValues();
        // Writes the inverse of the album's current flag: 1 becomes 0, and anything else becomes
        // 1.
        contentValues.put("is_album_favorite", album.getIsAlbumFavorite() == 1 ? 0 : 1);
        contentValues.put("album_favorite_time_stamp", CommonUtils.getTimeStamp());

        // Updates only the status row whose album_id equals this album's id.
        getDataManager().update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI
                , contentValues
                , "album_id=?"
                , new String[]{String.valueOf(album.getAlbumId())});

        // The album object is still unchanged here, so this boolean is the state before the click
        // and the view inverts it.
        getMvpView().invalidateFavoriteMenuIcon(menuItem, album.getIsAlbumFavorite() == 1);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        Uri uri;
        String[] projection;
        String[] selectionArgs;
        String sortOrder;

        switch (id) {
            case ALBUM_SONG_LOADER:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = SongManager.getSongProjection();
                // The match column is taken by position, so SongManager's projection order decides
                // which field is compared with the album name.
                selection = projection[2] + "=?";
                String albumName = args.getString(KEY_ALBUM_NAME);
                selectionArgs = new String[]{albumName};
                sortOrder = null;
                return getDataManager().getCursorLoader(uri, projection, selection
                        , selectionArgs, sortOrder);

            case ALBUM_LOADER:
                // The album status row, as a list hands it over, so the favourite flag is read too.
                uri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;
                // A null projection returns every column, so AlbumStatusManager can read any it
                // needs.
                projection = null;
                // Matched by exact name; with several rows of the same name, onLoadFinished uses
                // only the first.
                selection = "album_name=?";
                String albumNamePreparing = args.getString(KEY_ALBUM_NAME);
                selectionArgs = new String[]{albumNamePreparing};
                sortOrder = null;

                return getDataManager().getCursorLoader(uri, projection, selection
                        , selectionArgs, sortOrder);

            default:
                // Only the two declared ids are valid.
                throw new IllegalArgumentException("Invalid loader id : " + id);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case ALBUM_SONG_LOADER:
                SongManager.prepareMedia(cursor, new MediaPrepareListener() {
                    @Override
                    public void onMediaPrepared(List<MediaMetadataCompat> listSongs
                            , List<MediaSessionCompat.QueueItem> listQueueItems
                            , HashMap<String, Integer> mapIndexByMediaId
                            , HashMap<String, MediaMetadataCompat> mapMetadataById) {
                        // An empty or null song list never reaches the view, so duration and rows
                        // keep their previous state.
                        if (listSongs != null && !listSongs.isEmpty()) {
                            String albumDuration = SongManager
                                    .calculateAlbumDuration(listSongs);
                            getMvpView().onAlbumSongsPrepared(listSongs, listQueueItems
                                    , albumDuration, mapIndexByMediaId, mapMetadataById);
                        }
                    }
                });
                break;

            case ALBUM_LOADER:

                // With no matching row the view is not called and the album details stay blank.
                if (cursor.moveToFirst()) {
                    getMvpView().onAlbumPrepared(
                            AlbumStatusManager.convertCursorToAlbumObject(cursor)
                    );
                }

                break;
            default:
                throw new IllegalArgumentException("Invalid loader id : " + loader.getId());

        }
    }

    /**
     * Nothing holds the cursor, so a reset needs no cleanup; unknown ids still throw.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case ALBUM_SONG_LOADER:
            case ALBUM_LOADER:
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id : " + loader.getId());

        }

    }
}
