/*
 * Presents one artist's albums and songs by running two cursor loaders on the injected
 * LoaderManager. One reads the album status table filtered by album_artist, the other the
 * MediaStore audio table filtered by artist. The view starts each loader from its section
 * callback, passing the artist name in a Bundle. onCreateLoader builds the query for that loader
 * id, and onLoadFinished turns the cursor into albums or playable media and hands it back to the
 * view. It also picks a random album cover and toggles an album's favorite flag through the data
 * manager.
 */
package com.galnorio.accent.ui.details.artist;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumManager;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.managers.MediaPrepareListener;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;
import com.galnorio.accent.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ArtistDetailsPresenter<V extends IArtistDetailsMvpView>
        extends BasePresenter<V> implements IArtistDetailsMvpPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key under which the section callbacks pass the artist name to onCreateLoader.
     */
    private static final String KEY_ARTIST = "key_artist";
    /**
     * Loader ids must differ so both loaders can live in the same LoaderManager; every callback
     * switches on them.
     */
    private static final int ARTIST_ALBUMS_LOADER = 1;
    private static final int ARTIST_SONGS_LOADER = 2;

    private LoaderManager loaderManager;

    public ArtistDetailsPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onAlbumSectionViewCreated(String artistName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ARTIST, artistName);
        // If a loader with this id already exists, initLoader reuses it with its first artist
        // instead of starting a new query.
        loaderManager.initLoader(ARTIST_ALBUMS_LOADER, bundle, this);
    }

    @Override
    public void onSongSectionViewCreated(String artistName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ARTIST, artistName);
        loaderManager.initLoader(ARTIST_SONGS_LOADER, bundle, this);
    }

    @Override
    public void onRandomAlbumArtUriRequested(List<Album> listAlbums) {
        Random random = new Random();
        // listAlbums must hold at least one album, since nextInt(0) throws
        // IllegalArgumentException; with 4 albums the position is 0 to 3.
        int randomPosition = random.nextInt(listAlbums.size());
        getMvpView().onRandomAlbumArtUriPrepared(AlbumManager.getAlbumArtUri(listAlbums.get(randomPosition).getAlbumId()));
    }

    @Override
    public void onFavoriteIconClick(Album album) {
        ContentValues contentValues = new ContentValues();
        
        // toggle album favorite based on its current status
        contentValues.put("is_album_favorite", album.getIsAlbumFavorite() == 1 ? 0 : 1);
        
        // Any value other than 1 counts as not favorite, so 1 becomes 0 and 0 becomes 1; the time
        // stamp is written on both changes.
        contentValues.put("album_favorite_time_stamp", CommonUtils.getTimeStamp());

        // Only rows whose album_id equals this album's id are updated; the id is bound as a string
        // argument to the placeholder.
        getDataManager().update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, contentValues,
                "album_id=?", new String[]{String.valueOf(album.getAlbumId())}
        );
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri;
        String selection;
        String[] selectionArgs;
        // Projection and sort order stay null for both loaders and are passed to getCursorLoader
        // as they are.
        String[] projections = null;
        String sortOrder = null;

        switch (id) {
            case ARTIST_ALBUMS_LOADER:
                contentUri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;
                selection = "album_artist=?";
                selectionArgs = new String[]{args.getString(KEY_ARTIST)};
                break;

            case ARTIST_SONGS_LOADER:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Matches rows whose artist equals the name and whose is_music flag is non-zero,
                // which leaves out audio not marked as music.
                selection = MediaStore.Audio.Media.ARTIST + "=? AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0";
                selectionArgs = new String[]{args.getString(KEY_ARTIST)};
                break;

            default:
                // An id other than the two above fails loudly instead of returning a loader with
                // no query.
                throw new IllegalArgumentException("Invalid loader id: " + id);
        }

        return getDataManager().getCursorLoader(contentUri, projections, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();

        switch (loaderId) {
            case ARTIST_ALBUMS_LOADER:
                List<Album> listAlbums = AlbumStatusManager.prepareAlbums(cursor);
                // A null or empty album list goes to onNoAlbumsFound, so onAlbumsPrepared only
                // gets a non-empty list.
                if (listAlbums == null || listAlbums.isEmpty())
                    getMvpView().onNoAlbumsFound();
                else
                    getMvpView().onAlbumsPrepared(listAlbums);
                break;

            case ARTIST_SONGS_LOADER:
                SongManager.prepareMedia(cursor, new MediaPrepareListener() {
                    @Override
                    public void onMediaPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItems, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById) {
                        // With no songs the view is not called at all, so it keeps whatever the
                        // song section showed before.
                        if (listSongs != null && !listSongs.isEmpty())
                            getMvpView().onSongsPrepared(listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById);
                    }
                });
                break;

            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This presenter keeps no cursor, so a reset has nothing to release; unknown ids still
        // throw.
        switch (loader.getId()) {
            case ARTIST_ALBUMS_LOADER:
            case ARTIST_SONGS_LOADER:
                break;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }
}
