/*
 * Runs a substring search over songs, artists and genres in MediaStore and over album names in the
 * app's own album status table, each with its own loader id on the injected LoaderManager. Each
 * search method puts the query in a Bundle and restarts its loader. onCreateLoader builds the
 * query for that id, and onLoadFinished turns the cursor into model lists through the manager
 * classes. It then calls the view with the results or with a no-result callback. An album's
 * favorite flag is also toggled here by updating its status row.
 */
package com.galnorio.accent.ui.search;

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
import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.managers.ArtistManager;
import com.galnorio.accent.managers.GenreManager;
import com.galnorio.accent.managers.MediaPrepareListener;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;
import com.galnorio.accent.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Searches songs, albums, artists and genres for the search screen
 */
public class SearchablePresenter<V extends ISearchableMvpView> extends BasePresenter<V>
        implements ISearchableMvpPresenter<V>,LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Loader ids: onCreateLoader picks the query and onLoadFinished picks the view callback by
     * these values, so they must stay distinct.
     */
    private static final int SONGS_LOADER = 1;
    private static final int ALBUMS_LOADER = 2;
    private static final int ARTISTS_LOADER = 3;
    private static final int GENRE_LOADER = 4;

    /**
     * Bundle key under which the search methods store the query and from which onCreateLoader
     * reads it back.
     */
    private static final String KEY_QUERY = "key_query";
    private LoaderManager loaderManager ;

    /**
     * The LoaderManager is kept for restartLoader calls, and this presenter is passed as the
     * callbacks, so results return through onCreateLoader and onLoadFinished.
     */
    public SearchablePresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }
    @Override
    public void searchSongs(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUERY,query);
        // restartLoader replaces a loader that already exists with the same id, so a new query on
        // the open screen is searched too.
        loaderManager.restartLoader(SONGS_LOADER,bundle,this);
    }

    /**
     * Same pattern as searchSongs; the result arrives in onLoadFinished under ALBUMS_LOADER.
     */
    @Override
    public void searchAlbums(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUERY,query);
        loaderManager.restartLoader(ALBUMS_LOADER,bundle,this);
    }

    @Override
    public void searchArtist(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUERY,query);
        loaderManager.restartLoader(ARTISTS_LOADER,bundle,this);
    }

    @Override
    public void searchGenre(String query) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUERY,query);
        loaderManager.restartLoader(GENRE_LOADER,bundle,this);
    }

    /**
     * Flips the flag: 1 becomes 0 and any other value becomes 1. It then stamps the time and
     * updates the status row whose album_id matches. For example, an album with id 42 and flag 1
     * gets is_album_favorite=0 where album_id=42. The view is not called here.
     */
    @Override
    public void onFavoriteIconClick(Album album) {
        int isAlbumFavorite ;
        if(album.getIsAlbumFavorite() == 1 ){
            // means album was favorite and we need to update that state
            isAlbumFavorite = 0 ;
        }else{
            // means album was not favorite and we need to update that state
            isAlbumFavorite = 1 ;
        }
        ContentValues value = new ContentValues();
        value.put("is_album_favorite",isAlbumFavorite);
        value.put("album_favorite_time_stamp",
                CommonUtils.getTimeStamp());
        getDataManager().update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,value, "album_id=?",
                new String[]{String.valueOf(album.getAlbumId())});
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri ;
        String[] projections ;
        String selection ;
        String[] selectionArgs ;
        String sortBy = null ;

        // args is always the bundle built by a search method; a null query would be concatenated
        // as the text null.
        String searchQuery = args.getString(KEY_QUERY);
        switch (id){
            case SONGS_LOADER :
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ;
                projections = SongManager.getSongProjection();
                selection = MediaStore.Audio.Media.TITLE + " like ?" ;
                // The % on both sides makes a substring match, so the query love gives %love% and
                // matches the title My Love Song. The value goes in as a selection argument, not
                // into the SQL text, but % or _ typed by the user still act as wildcards.
                selectionArgs = new String[]{"%"+searchQuery+"%"};
                break ;
            case ALBUMS_LOADER :
                uri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;
                projections = AlbumStatusManager.getAlbumStatusProjections();
                // Uses the album_name column of the app's album status table instead of
                // MediaStore's album table.
                selection = "album_name like ?" ;
                selectionArgs = new String[]{"%"+searchQuery+"%"};
                break;
            case ARTISTS_LOADER:
                uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
                projections = ArtistManager.getArtistProjections();
                selection = MediaStore.Audio.Artists.ARTIST + " like ?" ;
                selectionArgs = new String[]{"%"+searchQuery+"%"};
                break ;
            case GENRE_LOADER :
                uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                projections = GenreManager.getGenreProjections();
                selection = MediaStore.Audio.Genres.NAME + " like ?" ;
                selectionArgs = new String[]{"%"+searchQuery+"%"};
                break ;
            // Any other id falls back to the song query.
            default:
                // use default one i.e. songs loader
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ;
                projections = SongManager.getSongProjection();
                selection = MediaStore.Audio.Media.TITLE + " like ?" ;
                selectionArgs = new String[]{"%"+searchQuery+"%"};
                break;
        }
        // sortBy stays null, so rows come back in the provider's own order.
        return getDataManager().getCursorLoader(uri, projections, selection, selectionArgs, sortBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        // Routes by loader id; an id with no case is ignored.
        switch (loader.getId()){
            case SONGS_LOADER :
                // converting cursor to list of MediaMetadataCompat

                SongManager.prepareMedia(data, new MediaPrepareListener() {
                    @Override
                    public void onMediaPrepared(List<MediaMetadataCompat> listSongs,
                                                List<MediaSessionCompat.QueueItem> listQueueItems,
                                                HashMap<String, Integer> mapIndexByMediaId,
                                                HashMap<String, MediaMetadataCompat> mapMetadataById) {
                        if(listSongs != null && !listSongs.isEmpty()) {
                            getMvpView().onSongsSearched(listSongs,listQueueItems,mapIndexByMediaId,
                                    mapMetadataById);
                        }else{
                            getMvpView().onNoSongsFound();
                        }
                    }
                });
                break ;
            case ALBUMS_LOADER:
                List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
                // A null list and an empty list both lead to onNoAlbumFound.
                if(listAlbums != null && !listAlbums.isEmpty()){
                    getMvpView().onAlbumsSearched(listAlbums);
                }else{
                    getMvpView().onNoAlbumFound();
                }
            break ;
            case ARTISTS_LOADER :
                List<Artist> listArtist = ArtistManager.prepareArtists(data);
                if(listArtist != null && !listArtist.isEmpty()){
                    getMvpView().onArtistsSearched(listArtist);
                }else{
                    getMvpView().onNoArtistFound();
                }
                break ;
            case GENRE_LOADER :
                List<Genre> listGenre = GenreManager.prepareGenre(data);
                if(listGenre != null && !listGenre.isEmpty()){
                    getMvpView().onGenreSearched(listGenre);
                }else{
                    getMvpView().onNoGenreFound();
                }
                break ;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
