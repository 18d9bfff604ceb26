/*
 * Finds the folders on primary external storage that hold .mp3 files and hands them to the view as
 * Folder items. When the view asks for the listing, the presenter shows a loading indicator and
 * starts a loader by id. The loader's background work clears a static folder list, fills it by a
 * depth-first scan and maps each folder to a Folder with name and absolute path. The result comes
 * back through onLoadFinished, which hides the indicator and passes the list on.
 */
package com.galnorio.accent.ui.listing.folder;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.db.model.Folder;
import com.galnorio.accent.ui.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListingPresenter<V extends IFolderListingMvpView> extends
        BasePresenter<V> implements IFolderListingMvpPresenter<V>, LoaderManager.LoaderCallbacks<List<Folder>> {

    /**
     * Static, so it is shared by every presenter and loader; each background load clears it,
     * recursiveScan fills it, and prepareMusicFolder reads it.
     */
    private static final List<File> listMusicFolders = new ArrayList<>();
    private static final int FOLDER_LISTING_LOADER = 1;
    private final Context context;
    private final LoaderManager loaderManager;

    FolderListingPresenter(Context context, IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);
        this.context = context;
        this.loaderManager = loaderManager;
    }

    /**
     * For example, a scanned folder /storage/Music gives folder name Music and path
     * /storage/Music.
     */
    private static List<Folder> prepareMusicFolder() {
        List<Folder> resultList = new ArrayList<>();
        for (File musicFolder : listMusicFolders) {
            Folder folder = new Folder();
            folder.setFolderName(musicFolder.getName());
            folder.setFolderPath(musicFolder.getAbsolutePath());
            resultList.add(folder);
        }
        return resultList;
    }

    private static void recursiveScan(File root) {
        File[] files = root.listFiles();
        // listFiles() returns null for unreadable directories
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory())
                recursiveScan(file);
            // The suffix check is case-sensitive, so song.mp3 counts but song.MP3 does not; the
            // contains check keeps a folder with several tracks to a single entry.
            if (file.isFile() && file.getPath().endsWith(".mp3")) {
                File parentFolder = file.getParentFile();
                if (parentFolder != null && !listMusicFolders.contains(parentFolder)) {
                    listMusicFolders.add(parentFolder);
                }
            }
        }
    }

    @Override
    public void onFolderListingViewPrepared() {
        getMvpView().showLoading();
        // initLoader reuses an existing loader with this id instead of building a new one;
        // otherwise it calls onCreateLoader.
        loaderManager.initLoader(FOLDER_LISTING_LOADER, null, this);
    }

    @Override
    public void cancelLoading() {
        loaderManager.getLoader(FOLDER_LISTING_LOADER).cancelLoad();
        getMvpView().hideLoading();
    }

    @Override
    public Loader<List<Folder>> onCreateLoader(int id, Bundle bundle) {
        return new FolderListingLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<Folder>> loader, List<Folder> listFolders) {
        getMvpView().hideLoading();
        getMvpView().onMusicFolderListingPrepared(listFolders);
    }

    @Override
    public void onLoaderReset(Loader<List<Folder>> loader) {

    }

    public static class FolderListingLoader extends AsyncTaskLoader<List<Folder>> {

        FolderListingLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // forceLoad makes every start of the loader run a new scan.
            forceLoad();
        }

        @Override
        public List<Folder> loadInBackground() {
            // Runs on a background thread and walks the primary external storage, which needs read
            // permission. The last scan's folders are dropped first, so removed folders go.
            listMusicFolders.clear();
            recursiveScan(Environment.getExternalStorageDirectory());
            return prepareMusicFolder();
        }
    }


}
