/*
 * Loads playlist members and the full song library through the LoaderManager and turns each cursor
 * into lists and maps for the view. onPlaylistViewCreated and prepareSongs each start one loader,
 * and onCreateLoader builds the matching MediaStore query. onLoadFinished hands the cursor to
 * SongManager.prepareMedia and routes the result by loader id to the matching view callback.
 */
package com.galnorio.accent.ui.details.playlist;

import android.app.LoaderManager;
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

public class PlaylistDetailPresenter<V extends IPlaylistDetailMvpView> extends BasePresenter<V>
        implements IPlaylistDetailMvpPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {
    /*
    * Playlist screen specific loaders
    */
    private static final int PLAYLIST_SONGS_LOADER = 1;
    /**
     * Loader ids that both onCreateLoader and onLoadFinished switch on; onCreateLoader throws for
     * any other id.
     */
    private static final int ALL_SONGS_LOADER = 2;

    private static final String KEY_PLAYLIST_ID = "key_playlist_id";
    private LoaderManager loaderManager;

    public PlaylistDetailPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onSongClick(List<Song> listSongs, int position) {
    }

    @Override
    public void onPlaylistViewCreated(long playlistId) {
        Bundle args = new Bundle();
        args.putLong(KEY_PLAYLIST_ID, playlistId);
        // initLoader reuses a loader already registered under this id instead of creating a new
        // one; the playlist id travels to onCreateLoader in the Bundle.
        loaderManager.initLoader(PLAYLIST_SONGS_LOADER, args, this);
    }

    @Override
    public void prepareSongs() {
        // No arguments are passed, because the all-songs query has no parameters.
        loaderManager.initLoader(ALL_SONGS_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        switch (id) {
            case PLAYLIST_SONGS_LOADER:
                long playlistId = bundle.getLong(KEY_PLAYLIST_ID);
                // Members of the playlist on external storage. The projection and sort order stay
                // null, so the query returns all columns in the provider's default order.
                uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                break;
            case ALL_SONGS_LOADER:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = SongManager.getSongProjection();
                // Songs come back in ascending title order, so the chooser lists them
                // alphabetically.
                sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + id);
        }

        return getDataManager().getCursorLoader(uri, projection, selection,
                selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, Cursor cursor) {
        // An empty playlist still reaches the view as four nulls so it can show its empty state.
        // An empty library result is dropped, leaving the chooser as it was.
        if (cursor == null || cursor.getCount() == 0) {
            if (loader.getId() == PLAYLIST_SONGS_LOADER) {
                getMvpView().onPlaylistSongsPrepared(null, null,
                        null, null);
            }
            return;
        }
        SongManager.prepareMedia(cursor, new MediaPrepareListener() {
            @Override
            public void onMediaPrepared(
                    List<MediaMetadataCompat> listSongs,
                    List<MediaSessionCompat.QueueItem> listQueueItems,
                    HashMap<String, Integer> mapIndexByMediaId,
                    HashMap<String, MediaMetadataCompat> mapMetadataById) {
                // A null list from prepareMedia is ignored for both loaders, unlike the
                // empty-cursor case above.
                if (listSongs == null) {
                    return;
                }
                // The loader comes from the enclosing call, since the listener receives only the
                // prepared data.
                switch (loader.getId()) {
                    case PLAYLIST_SONGS_LOADER:
                        getMvpView().onPlaylistSongsPrepared(listSongs, listQueueItems,
                                mapIndexByMediaId, mapMetadataById);
                        break;
                    case ALL_SONGS_LOADER:
                        getMvpView().onSongsListPrepared(listSongs);
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
