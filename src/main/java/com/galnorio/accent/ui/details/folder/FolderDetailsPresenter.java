/*
 * Loads the songs of one folder on a background thread and hands them to the view with queue items
 * and two lookup maps. onFolderDetailsViewPrepared shows loading and starts FolderSongsLoader,
 * whose loadInBackground calls prepareSongs. That lists the folder's .mp3 files and looks each one
 * up in MediaStore by path through getSong. The static maps filled during the scan are read in
 * onLoadFinished, so they pass from the loader thread to the view through shared static state.
 */
package com.galnorio.accent.ui.details.folder;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.ui.base.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderDetailsPresenter<V extends IFolderDetailsMvpView>
        extends BasePresenter<V> implements IFolderDetailsMvpPresenter<V>, LoaderManager.LoaderCallbacks<List<MediaMetadataCompat>> {

    private static final String KEY_FOLDER_PATH = "key_folder_path";
    private static final int FOLDER_SONGS_LOADER = 1;

    /**
     * Static so the static getSong can query it from the loader thread; each new presenter
     * overwrites it with its context's resolver.
     */
    private static ContentResolver contentResolver;

    private Context context;
    private LoaderManager loaderManager;
    /**
     * These maps are shared by all instances and are handed to the view by reference. Each load
     * fills new ones on the loader thread, so the maps a view already holds stay as they are.
     */
    private static HashMap<String, Integer> mapIndexByMediaId = new HashMap<>();
    private static HashMap<String, MediaMetadataCompat> mapMetadataById = new HashMap<>();

    public FolderDetailsPresenter(Context context, IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.context = context;
        this.loaderManager = loaderManager;
        contentResolver = context.getContentResolver();
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the given path; the cursor is closed
     * after conversion whatever the result.
     */
    private static MediaMetadataCompat getSong(String musicFilePath) {
        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongManager.getSongProjection(),
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{musicFilePath},
                null
        );

        // convert cursor to song
        MediaMetadataCompat song = SongManager.convertCursorToSong(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return song;
    }

    private static List<MediaMetadataCompat> prepareSongs(File folderPath) {
        // Fresh maps are made before scanning so results of an earlier load are not mixed in.
        mapIndexByMediaId = new HashMap<>();
        mapMetadataById = new HashMap<>();

        List<MediaMetadataCompat> resultList = new ArrayList<>();

        // Counts only songs that were found, so it matches each song's position in resultList.
        int index = 0;
        File[] files = folderPath.listFiles();
        // folder missing or unreadable
        if (files == null) {
            return resultList;
        }
        for (File file : files) {
            // Only regular files whose path ends in lowercase .mp3 are kept; Song.MP3 or a
            // subfolder is skipped.
            if (file.isFile() && file.getPath().endsWith(".mp3")) {
                try {
                    // The canonical path is what gets compared with the DATA column;
                    // getCanonicalPath may throw IOException, which skips only that file.
                    MediaMetadataCompat song = getSong(file.getCanonicalPath());
                    // A null result is skipped and takes no index; with a.mp3 found, b.mp3 null
                    // and c.mp3 found, a maps to 0 and c to 1.
                    if (song != null) {
                        resultList.add(song);

                        mapIndexByMediaId.put(song.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), index);
                        mapMetadataById.put(song.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), song);

                        index++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultList;
    }

    @Override
    public void onFolderDetailsViewPrepared(String folderAbsolutePath) {
        // Loading stays shown until onLoadFinished hides it.
        getMvpView().showLoading();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FOLDER_PATH, folderAbsolutePath);
        loaderManager.initLoader(FOLDER_SONGS_LOADER, bundle, this);
    }

    @Override
    public Loader<List<MediaMetadataCompat>> onCreateLoader(int id, Bundle bundle) {
        // The loader id is not checked, as only FOLDER_SONGS_LOADER is started here.
        return new FolderSongsLoader(context, bundle.getString(KEY_FOLDER_PATH));
    }

    @Override
    public void onLoadFinished(Loader<List<MediaMetadataCompat>> loader, List<MediaMetadataCompat> listSongs) {
        // The static maps read here are the ones the finished load filled.
        getMvpView().onFolderSongsPrepared(listSongs, SongManager.prepareQueueItems(listSongs), mapIndexByMediaId, mapMetadataById);
        getMvpView().hideLoading();
    }

    @Override
    public void onLoaderReset(Loader<List<MediaMetadataCompat>> loader) {

    }

    private static class FolderSongsLoader extends AsyncTaskLoader<List<MediaMetadataCompat>> {

        private String folderPath;

        FolderSongsLoader(Context context, String folderPath) {
            super(context);

            this.folderPath = folderPath;
        }


        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // AsyncTaskLoader does not load on its own and no result is cached here, so each start
            // runs the folder scan again.
            forceLoad();
        }

        @Override
        public List<MediaMetadataCompat> loadInBackground() {
            return prepareSongs(new File(folderPath));
        }

    }
}
