/*
 * Presenter for the home screen. Each "section prepared" call starts a LoaderManager loader whose
 * id picks the query. onCreateLoader builds the URI, selection and sort order for that id.
 * onLoadFinished turns the cursor into model lists through the manager helpers and pushes them to
 * the view, or calls an empty-state method. The sectionType field is written in onCreateLoader and
 * read in onLoadFinished and when preparing the playlist and genre sections, so all loaders share
 * it. Favorite toggling writes straight to the album status table through the data manager.
 */
package com.galnorio.accent.ui.home;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnorio.accent.R;
import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.managers.GenreManager;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.ui.base.BasePresenter;
import com.galnorio.accent.ui.home.library.LibraryItem;
import com.galnorio.accent.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter<V extends IHomeMvpView> extends BasePresenter<V>
                                                    implements IHomeMvpPresenter<V>,
                                                               LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key carrying the section type from the prepare methods into onCreateLoader.
     */
    private static final String KEY_SECTION_TYPE = "key_section_type";

    private LoaderManager loaderManager;
    /**
     * One field shared by all loaders. It holds 0 until a loader is created, and after that the
     * value from the most recently created loader. Results of every album loader are checked
     * against this current value, not against the one their own loader was created with.
     */
    private int sectionType;

    /**
     * Each id selects both the query in onCreateLoader and the result handling in onLoadFinished
     * and onLoaderReset; a new loader needs a case in all three switches.
     */
    private static final int RECENTLY_PLAYED_LOADER = 1;
    private static final int TOP_PLAYED_LOADER = 2;
    private static final int FAVORITE_LOADER = 3;
    private static final int NEW_ADDED_LOADER = 4;
    private static final int PLAYLIST_LOADER = 5;
    private static final int GENRE_LOADER = 6;


    public HomePresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager;
    }

    @Override
    public void onFavoritesSectionViewPrepared(int sectionType) {
        Bundle args = new Bundle();
        args.putInt(KEY_SECTION_TYPE, sectionType);
        // initLoader reuses an existing loader with the same id, so the section type in args only
        // counts when the loader is first created.
        loaderManager.initLoader(FAVORITE_LOADER, args, this);
    }

    @Override
    public void onTopPlayedSectionViewPrepared(int sectionItemType) {
        Bundle args = new Bundle();
        args.putInt(KEY_SECTION_TYPE, sectionItemType);
        loaderManager.initLoader(TOP_PLAYED_LOADER, args, this);
    }

    @Override
    public void onRecentlyPlayedSectionViewPrepared(int sectionType) {
        Bundle args = new Bundle();
        args.putInt(KEY_SECTION_TYPE, sectionType);
        loaderManager.initLoader(RECENTLY_PLAYED_LOADER, args, this);
    }

    @Override
    public void onNewAddedSectionViewPrepared(int sectionType) {
        Bundle args = new Bundle();
        args.putInt(KEY_SECTION_TYPE, sectionType);
        loaderManager.initLoader(NEW_ADDED_LOADER, args, this);
    }

    @Override
    public void onMoodSectionViewPrepared(int sectionType) {

    }

    @Override
    public void onFavoriteIconClick(Album album) {
        ContentValues contentValues = new ContentValues();

        //Toggle the favorites value
        contentValues.put("is_album_favorite", (album.getIsAlbumFavorite() == 1) ? 0 : 1);
        contentValues.put("album_favorite_time_stamp", CommonUtils.getTimeStamp());

        // The row is matched by album id. No view callback happens here, so any change the view
        // shows depends on loaders observing this URI.
        getDataManager().update(
                MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                contentValues,
                "album_id=?",
                new String[]{String.valueOf(album.getAlbumId())});
    }

    @Override
    public void onPlaylistSectionViewPrepared() {
        Bundle args = new Bundle();
        // Passes the current sectionType field instead of a parameter. onCreateLoader writes the
        // same value back, and the playlist URI set later ignores it.
        args.putInt(KEY_SECTION_TYPE, sectionType);
        loaderManager.initLoader(PLAYLIST_LOADER, args, this);
    }

    @Override
    public void onGenreSectionViewPrepared() {
        Bundle args = new Bundle();
        args.putInt(KEY_SECTION_TYPE, sectionType);
        loaderManager.initLoader(GENRE_LOADER, args, this);
    }

    @Override
    public void onMusicLibrarySectionViewPrepared(int itemsCount) {
        List<LibraryItem> listLibraryItem = new ArrayList<>();
        // Titles and icons are paired by index. An itemsCount of 0 gives an empty list, and any
        // value above 4 runs past both arrays and throws ArrayIndexOutOfBoundsException.
        String[] itemTitles = {"Albums", "Songs", "Artists", "Folders"};
        int[] iconIds = {
                R.drawable.ic_album_24px,
                R.drawable.ic_songs,
                R.drawable.ic_artist,
                R.drawable.ic_folder_black};
        for (int i = 0; i < itemsCount; i++) {
            LibraryItem libraryItem = new LibraryItem();
            libraryItem.setLibraryItemTitle(itemTitles[i]);
            libraryItem.setLibraryItemImageId(iconIds[i]);
            listLibraryItem.add(libraryItem);
        }
        getMvpView().onMusicLibraryItemPrepared(listLibraryItem);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        // Section types 1 and 2 are recorded but leave the URI null. Every other value, including
        // a missing key (read as 0), sets type 0 and the album status table URI.
        switch (args.getInt(KEY_SECTION_TYPE)) {
            case 1:
                sectionType = 1;
                uri = null;
                break;

            case 2:
                sectionType = 2;
                uri = null;
                break;

            default:
                // Default section reads from the album status table
                sectionType = 0;
                uri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;
        }

        // Example: FAVORITE_LOADER with section type 0 queries the album status URI for
        // is_album_favorite=1, newest favorite timestamp first. The playlist and genre cases
        // replace the URI, so they read MediaStore whatever the section type.
        switch (id) {
            case RECENTLY_PLAYED_LOADER:
                selection = null;
                sortOrder = "album_play_time_stamp DESC";
                break;

            case TOP_PLAYED_LOADER:
                selection = null;
                sortOrder = "album_play_count DESC";
                break;

            case FAVORITE_LOADER:
                selection = "is_album_favorite=1";
                sortOrder = "album_favorite_time_stamp DESC";
                break;

            case NEW_ADDED_LOADER:
                selection = null;
                sortOrder = "album_added_time_stamp DESC";
                break;

            case PLAYLIST_LOADER:
                uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                selection = null;
                break;

            case GENRE_LOADER:
                uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                projection = GenreManager.getGenreProjections();
                selection = null;
                break;

            default:
                throw new IllegalArgumentException("Invalid loader id: " + id);
        }
        // selectionArgs is null for every loader, so each selection is a literal condition.
        return getDataManager().getCursorLoader(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // For the four album loaders, results are only delivered while sectionType is 0; for any
        // other value the cursor is ignored and the view gets no call.
        switch (loader.getId()) {
            case RECENTLY_PLAYED_LOADER:
                switch (sectionType) {
                    case 0:
                        // A null or empty album list takes the empty-state branch.
                        List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
                        if (listAlbums != null && !listAlbums.isEmpty()) {
                            getMvpView().onRecentlyPlayedAlbumsPrepared(listAlbums);
                        } else {
                            getMvpView().onEmptyRecentlyPlayedAlbums();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case TOP_PLAYED_LOADER:
                switch (sectionType) {
                    case 0:
                        List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
                        if (listAlbums != null && !listAlbums.isEmpty()) {
                            // Unlike the other album sections, an empty top-played result calls
                            // nothing on the view, so the section keeps whatever it showed before.
                            getMvpView().onTopPlayedAlbumsPrepared(listAlbums);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case FAVORITE_LOADER:
                switch (sectionType) {
                    case 0:
                        List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
                        if (listAlbums != null && !listAlbums.isEmpty()) {
                            getMvpView().onFavoritesAlbumsPrepared(listAlbums);
                        } else {
                            getMvpView().onEmptyFavoritesAlbums();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case NEW_ADDED_LOADER:
                switch (sectionType) {
                    case 0:
                        List<Album> listAlbums = AlbumStatusManager.prepareAlbums(data);
                        if (listAlbums != null && !listAlbums.isEmpty()) {
                            getMvpView().onNewAddedAlbumsPrepared(listAlbums);
                        } else {
                            // An empty newly-added result is reported as no media at all, since
                            // every album would appear in this section.
                            getMvpView().onNoMediaFound();
                        }
                        break;

                    default:
                        break;
                }
                break;

            case PLAYLIST_LOADER:
                List<Playlist> listPlaylist = PlaylistManager.preparePlaylist(data);
                if (listPlaylist != null && !listPlaylist.isEmpty()) {
                    getMvpView().onPlayListPrepared(listPlaylist);
                } else {
                    getMvpView().onEmptyPlaylist();
                }
                break;

            case GENRE_LOADER:
                // An empty genre result calls nothing on the view.
                List<Genre> listGenre = GenreManager.prepareGenre(data);
                if (listGenre != null && !listGenre.isEmpty()) {
                    getMvpView().onGenreDataPrepared(listGenre);
                }
                break;

            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The four album callbacks receive null on reset, so views must accept a null list.
        // Playlist and genre views get no call.
        switch (loader.getId()) {
            case RECENTLY_PLAYED_LOADER:
                getMvpView().onRecentlyPlayedAlbumsPrepared(null);
                break;

            case TOP_PLAYED_LOADER:
                getMvpView().onTopPlayedAlbumsPrepared(null);
                break;

            case FAVORITE_LOADER:
                getMvpView().onFavoritesAlbumsPrepared(null);
                break;

            case NEW_ADDED_LOADER:
                getMvpView().onNewAddedAlbumsPrepared(null);
                break;

            case PLAYLIST_LOADER:
                break;

            case GENRE_LOADER:
                break;

            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }
}
