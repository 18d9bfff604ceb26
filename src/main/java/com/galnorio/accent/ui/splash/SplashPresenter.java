package com.galnorio.accent.ui.splash;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.managers.AlbumManager;
import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.managers.QueueManager;
import com.galnorio.accent.service.MusicLibrary;
import com.galnorio.accent.ui.base.BasePresenter;

/**
 * Presenter to prepare basic info and functionality for splash activity
 */

public class SplashPresenter<V extends ISplashMvpView> extends BasePresenter<V>
        implements ISplashMvpPresenter<V>,LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Ids are scoped to the LoaderManager passed in; any other id throws in the callbacks below.
     */
    private static final int ALBUM_LOADER = 1 ;
    private static final int ALBUM_STATUS_LOADER = 2 ;
    private static final int QUEUE_LOADER = 3 ;
    private LoaderManager loaderManager ;
    /**
     * Both cursors are kept in fields until both loads have finished, because the join needs both.
     */
    private Cursor albumCursor ;
    private Cursor albumStatusCursor ;
    /**
     * Set once the join has started, so later loads never start a second sync.
     */
    private boolean isUpdateExecutionStarted = false;

    public SplashPresenter(IDataManager dataManager,LoaderManager loaderManager) {
        super(dataManager);
        this.loaderManager = loaderManager ;
    }

    @Override
    public void updateAlbumStatusTableData() {
        getMvpView().onShowProgressbar();
        // The two loaders may finish in either order; joinCursors waits until both cursors are
        // set.
        loaderManager.initLoader(ALBUM_LOADER,null,this);
        loaderManager.initLoader(ALBUM_STATUS_LOADER,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        String[] projections;
        String selection ;
        String[] selectionArgs ;
        String sortBy ;
        switch (id){
            case ALBUM_LOADER :
                uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI ;
                // These six columns are also the join keys, matched in order against the six album
                // status columns.
                projections = new String[]{
                        AlbumManager.getAlbumProjections()[0],
                        AlbumManager.getAlbumProjections()[1],
                        AlbumManager.getAlbumProjections()[2],
                        AlbumManager.getAlbumProjections()[3],
                        AlbumManager.getAlbumProjections()[4],
                        AlbumManager.getAlbumProjections()[5]
                };
                selection = null ;
                selectionArgs = null ;
                // CursorJoiner walks both cursors in a single pass and compares keys as text, so
                // each one is sorted on its first key column as text ("10" before "9").
                sortBy = "CAST(" + AlbumManager.getAlbumProjections()[0] + " AS TEXT) ASC";
                break ;
            case ALBUM_STATUS_LOADER:
                uri = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI ;
                projections = new String[]{
                  AlbumStatusManager.getAlbumStatusProjections()[0],
                  AlbumStatusManager.getAlbumStatusProjections()[1],
                  AlbumStatusManager.getAlbumStatusProjections()[2],
                  AlbumStatusManager.getAlbumStatusProjections()[3],
                  AlbumStatusManager.getAlbumStatusProjections()[4],
                  AlbumStatusManager.getAlbumStatusProjections()[5]

                };
                selection = null ;
                selectionArgs = null ;
                // Sorted on album_id as text, in the order the album loader's ids are.
                sortBy = "CAST(" + AlbumStatusManager.getAlbumStatusProjections()[0] + " AS TEXT) ASC";
                break;
            case QUEUE_LOADER :
                uri = MusicContract.QueueEntry.QUEUE_CONTENT_URI ;
                projections = null ;
                selection = null ;
                selectionArgs = null ;
                sortBy = null;
                break ;
            default:
                // Unknown ids throw, so a mismatch with the initLoader calls shows up at once.
                throw new IllegalArgumentException("Invalid loader id: " + id);
        }
        return getDataManager().getCursorLoader(uri,projections,selection,selectionArgs,sortBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()){
            case ALBUM_LOADER :
                albumCursor = data ;
                joinCursors();
                break ;
            case ALBUM_STATUS_LOADER :

                albumStatusCursor = data ;
                joinCursors();
                break ;
            case QUEUE_LOADER :
                // save queue items only if not initialized
                if(MusicLibrary.getQueueItems() == null|| MusicLibrary.getQueueItems().isEmpty()) {
                    QueueManager.prepareQueueItems(data);
                }
                // means queue table have been prepared
                getMvpView().onHideProgressbar();
                getMvpView().onAlbumStatusTableUpdate();
                break ;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()){
            case ALBUM_LOADER :
                break ;
            case ALBUM_STATUS_LOADER :
                break ;
            case QUEUE_LOADER :
                break ;
            default:
                throw new IllegalArgumentException("Invalid loader id: " + loader.getId());
        }
    }

    /**
     * Together with the flag, synchronized makes sure only the first call that sees both cursors
     * starts the update.
     */
    private synchronized void joinCursors(){
        if(isUpdateExecutionStarted){
            return;
        }
        if(albumCursor != null && albumStatusCursor != null){
            isUpdateExecutionStarted = true;
            // perform join
            // start new thread update and run queue loader
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The inserts and deletes run here, off the main thread.
                    performAsyncAlbumStatusTableUpdate();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // onPostExecute runs on the main thread after all the table writes, so the
                    // queue loader only starts once the status table is in sync.
                    super.onPostExecute(aVoid);
                    // now run query to perform queue loader
                    loaderManager.initLoader(QUEUE_LOADER,null,SplashPresenter.this);
                }
            }.execute();

        }
    }

    /**
     * Brings the album status table in line with the media store albums; rows are paired only when
     * all six key columns are equal.
     */
    private void performAsyncAlbumStatusTableUpdate() {
        // lets join both
        CursorJoiner joiner = new CursorJoiner(albumCursor,new String[]{
                AlbumManager.getAlbumProjections()[0],
                AlbumManager.getAlbumProjections()[1],
                AlbumManager.getAlbumProjections()[2],
                AlbumManager.getAlbumProjections()[3],
                AlbumManager.getAlbumProjections()[4],
                AlbumManager.getAlbumProjections()[5]},
                albumStatusCursor,new String[]{
                AlbumStatusManager.getAlbumStatusProjections()[0],
                AlbumStatusManager.getAlbumStatusProjections()[1],
                AlbumStatusManager.getAlbumStatusProjections()[2],
                AlbumStatusManager.getAlbumStatusProjections()[3],
                AlbumStatusManager.getAlbumStatusProjections()[4],
                AlbumStatusManager.getAlbumStatusProjections()[5],

        });
        // An album whose details changed keeps its id. When the joiner gives the album before its
        // old status row, the insert first deletes that row, and its RIGHT result deletes nothing.
        long insertedAlbumId = -1;
        for(CursorJoiner.Result result : joiner){
            switch (result){
                case LEFT:
                    // CursorJoiner leaves albumCursor on the unmatched row, so its values build
                    // the new status row.
                    ContentValues values = AlbumStatusManager.getContentValue(albumCursor);
                    insertedAlbumId = values.getAsLong("album_id");
                    getDataManager().delete(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                            "album_id=?", new String[]{String.valueOf(insertedAlbumId)});
                    // this album status table does not have this entry, so lets add it
                    getDataManager().insert(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, values);
                    break ;
                case RIGHT:
                    // Here albumStatusCursor is on a status row with no matching album, and its
                    // album_id selects the row to delete.
                    // this album no longer exists, so lets remove its status entry
                    if (AlbumStatusManager.getAlbumId(albumStatusCursor) != insertedAlbumId) {
                        getDataManager().delete(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                                "album_id=?",
                                new String[]{String.valueOf(AlbumStatusManager.getAlbumId(albumStatusCursor))});
                    }
                    break ;
                // The existing status row is left as it is.
                case BOTH:
                    // means absolutely need to do nothing here
                    // because both value is present
                    break;
            }
        }

    }
}
