/*
 * Presenter for the player screen that keeps shuffle, repeat and the current song position in the
 * data manager and tells the attached view when a flag changes. Each toggle reads the stored flag,
 * writes its opposite and then reads it back for the view, so the icon reflects what was stored.
 * It also deletes queue rows by media id and creates a cursor loader over the queue table sorted
 * by title. Every loader callback accepts only QUEUE_LOADER and throws IllegalArgumentException
 * for any other id.
 */
package com.galnorio.accent.ui.player;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.ui.base.BasePresenter;

public class PlayerPresenter<V extends IPlayerMvpView> extends BasePresenter<V>
        implements IPlayerMvpPresenter<V>, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id for the queue table; callbacks compare against it to reject loaders they do not
     * handle.
     */
    private static final int QUEUE_LOADER = 103;
    private LoaderManager loaderManager;

    PlayerPresenter(IDataManager dataManager, LoaderManager loaderManager) {
        super(dataManager);

        this.loaderManager = loaderManager;
    }

    @Override
    public void onShuffleIconPressed() {
        // Flips the stored shuffle flag, then reports the value read back from the store, not the
        // value that was computed.
        getDataManager().toggleShuffle(!getDataManager().isShuffleActivated());
        getMvpView().onShuffleToggled(getDataManager().isShuffleActivated());
    }

    @Override
    public boolean isShuffleActivated() {
        return getDataManager().isShuffleActivated();
    }

    @Override
    public void onRepeatIconPressed() {
        // Same read, invert, write and report order as shuffle, using the repeat flag.
        getDataManager().toggleRepeat(!getDataManager().isRepeatModeSet());
        getMvpView().onRepeatToggled(getDataManager().isRepeatModeSet());
    }

    @Override
    public boolean isRepeatModeSet() {
        return getDataManager().isRepeatModeSet();
    }

    @Override
    public void removeQueueItem(String mediaId) {
        // Deletes every stored queue row whose media_id matches, so duplicate entries of one song
        // are all removed.
        getDataManager().delete(MusicContract.QueueEntry.QUEUE_CONTENT_URI,
                "media_id=?",
                new String[]{mediaId});
    }

    @Override
    public int getCurrentSongPosition() {
        // Index into the MusicLibrary queue list that the view uses when no session state or
        // metadata exists yet.
        return getDataManager().getCurrentPlayingSongPosition();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case QUEUE_LOADER:
                String selection = null;
                String[] selectionArgs = null;
                // Null projection and selection load every column of every queue row, ordered by
                // media_title ascending.
                return getDataManager().getCursorLoader(
                        MusicContract.QueueEntry.QUEUE_CONTENT_URI,
                        null,
                        selection,
                        selectionArgs,
                        "media_title ASC"
                );

            default:
                throw new IllegalArgumentException("Invalid id : " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Queue loads are accepted without touching the data; any unknown loader id throws.
        switch (loader.getId()) {
            case QUEUE_LOADER:
                break;
            default:
                throw new IllegalArgumentException("Invalid id : " + loader.getId());
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case QUEUE_LOADER:
                break;
            default:
                throw new IllegalArgumentException("Invalid id : " + loader.getId());
        }
    }
}
