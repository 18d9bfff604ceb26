/*
 * Provides the shared screen behaviour for the app's activities: toolbar and search menu setup, a
 * player button, a song overflow menu, permission checks, loading, message and error display, and
 * the start of playback when a song is clicked. A MediaBrowserHelper is created in onCreate and
 * follows onStart and onStop, and its media controller is used when a song is added to the queue.
 * Song clicks copy the new queue, metadata and index maps into MusicLibrary through static calls.
 * toggleMusicPlayerFab reads that same queue, so the player button shows only after something has
 * been queued. Subclasses must implement setUpViewInitialization.
 */
package com.galnorio.accent.ui.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorio.accent.R;
import com.galnorio.accent.data.IDataManager;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.managers.QueueManager;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.service.MusicLibrary;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.player.PlayerActivity;
import com.galnorio.accent.ui.search.SearchableActivity;
import com.galnorio.accent.utils.CommonUtils;
import com.galnorio.accent.utils.KeyBoardUtils;
import com.galnorio.accent.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for all Activities in the app.<br/>
 * Handles common logic eg: changing {@link BaseActivity#progressDialog} visibility etc.<br/>
 * <p>
 * Inherits {@link AppCompatActivity} and is abstract.
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseMvpView {

    /**
     * Holds the last dialog from showLoading so that hideLoading can cancel it; it stays null
     * until showLoading first runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until setUpMusicPlayerFab is called, and toggleMusicPlayerFab ignores null, so
     * onStart also works in activities that have no player button.
     */
    private FloatingActionButton playerFab;
    /**
     * Created in onCreate, so onStart, onStop and the add-to-queue action all depend on onCreate
     * having run first; the handleSongClick parameter of the same name shadows this field.
     */
    private MediaBrowserHelper mediaBrowserHelper;

    /**
     * Private callback class, for handling media_browser callbacks receive from connection to
     * {@link MediaPlaybackService}.<br/>
     * Inherit from {@link MediaControllerCompat.Callback} <br/>
     * <p>
     * Can override: {@link MediaControllerCompat.Callback} callbacks.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
        }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
        }

        @Override
        public void onQueueChanged(final List<MediaSessionCompat.QueueItem> queue) {
        }
    }

    /**
     * Connection to {@link MediaPlaybackService}, and defines what needs to happen once
     * the children are loaded.<br/>
     *
     * <p>
     * Instantiate through super.
     *
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {

        /**
         * Constructor, fetches the context to work with activity lifecycle.
         *
         * @param context current client context requesting connection.
         */
        public MediaBrowserConnection(final Context context) {
            // Passes the service class so that this helper connects to MediaPlaybackService.
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(final MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(final String parentId,
                                        final List<MediaBrowserCompat.MediaItem> children) {
            // Each loaded child is appended to the controller's queue in list order, then prepare
            // is called once; for example, three children give three addQueueItem calls followed
            // by a single prepare.
            final MediaControllerCompat mediaController = getMediaController();

            // Queue up all media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            // Call prepare now so pressing play just works.
            mediaController.getTransportControls().prepare();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered right after the helper exists, so callbacks are in place
        // before onStart hands the lifecycle to the helper.
        mediaBrowserHelper = new MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call below, so the helper follows the activity's visible
        // lifetime.
        mediaBrowserHelper.onStart();
        // Visibility is refreshed every time the screen comes back, because another screen may
        // have filled or emptied the MusicLibrary queue in the meantime.
        toggleMusicPlayerFab(playerFab);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    /**
     * to set up the toolbar
     *
     * @param toolbar toolbar instance
     */
    public void setUpToolbar(final Toolbar toolbar) {
        // A null toolbar leaves the action bar unchanged, and no exception is thrown.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public void setUpToolbar(final Toolbar toolbar, final String title) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is applied only if the support action bar exists after
            // setSupportActionBar.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    public void setUpToolbar(final Toolbar toolbar, final String title, final boolean shouldShowBackArrow) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                // Enabling the up arrow only works together with onOptionsItemSelected, which
                // finishes the activity when android.R.id.home is pressed.
                getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowBackArrow);
            }
        }
    }

    public void setUpMusicPlayerFab(final FloatingActionButton fab) {
        // The button is stored so onStart can toggle it again later; unlike toggleMusicPlayerFab,
        // this method needs a non-null fab because it attaches a click listener.
        playerFab = fab;
        toggleMusicPlayerFab(fab);
        // Inside the anonymous listener, this would mean the listener itself, so the activity is
        // captured here for PlayerActivity.launch.
        final BaseActivity activity = this;
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                PlayerActivity.launch(activity, view);
            }
        });
    }

    public void toggleMusicPlayerFab(final FloatingActionButton playerFab) {
        if (playerFab != null) {
            // A null or empty queue hides the button: with 0 queued items it becomes GONE, and
            // with 1 or more it becomes VISIBLE.
            final boolean isEmpty = MusicLibrary.getQueueItems() == null ||
                    MusicLibrary.getQueueItems().isEmpty();
            playerFab.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * to show pop up song over flow menu
     * with actions like adding the song to a playlist or the queue
     *
     * @param anchorView      anchorView
     * @param clickedSong     clickedSong
     * @param dataManager     dataManager
     * @param menuType        menuType
     */
    public void popupSongOverflowMenu(final View anchorView, final MediaMetadataCompat clickedSong,
                                      final IDataManager dataManager,
                                      final String... menuType) {
        // The media id is read up front but parsed as a long only when add-to-playlist is chosen,
        // where a non-numeric id makes Long.parseLong throw NumberFormatException.
        final String mediaId = clickedSong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        final PopupMenu popupMenu = new PopupMenu(this, anchorView);
        // Only the first menuType element is checked: no argument gives menu_songs, the album
        // string gives menu_songs_album, the artist string gives menu_songs_artist, and any other
        // value inflates no menu.
        if (menuType != null && menuType.length != 0) {
            if (menuType[0].equals(getString(R.string.menu_type_album))) {
                popupMenu.inflate(R.menu.menu_songs_album);
            } else if (menuType[0].equals(getString(R.string.menu_type_artist))) {
                popupMenu.inflate(R.menu.menu_songs_artist);
            }
        } else {
            popupMenu.inflate(R.menu.menu_songs);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                // Handled ids return true; any other id falls through to false, so the click is
                // not consumed.
                switch (menuItem.getItemId()) {
                    case R.id.action_add_to_playlist:
                        PlaylistManager.popupAllPlaylistDialog(BaseActivity.this, Long.parseLong(mediaId));
                        return true;
                    case R.id.action_add_to_queue:
                        // When the insert reports false, only a snackbar is shown; the item goes
                        // to the media controller's queue only on success, so the controller never
                        // gets an item the insert refused.
                        final boolean isAdded = QueueManager.insertQueueItem(dataManager, clickedSong);
                        if (!isAdded) {
                            showSnackBar("Already added");
                        } else {
                            mediaBrowserHelper.getMediaController().addQueueItem(clickedSong.getDescription());
                            showSnackBar("Added");
                        }
                        return true;
                    case R.id.action_delete:

                        return true;
                    case R.id.action_go_to_album:
                        // The album title read from the metadata is what identifies the album
                        // screen.
                        final String album = clickedSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
                        AlbumDetailsActivity.launch(BaseActivity.this, album);
                        return true;
                    case R.id.action_go_to_artist:
                        // to start artist details screen
                        final String artist = clickedSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST);
                        ArtistDetailsActivity.launch(BaseActivity.this, artist);
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsSafely(final String[] permissions, final int requestCode) {
        // Below Android M the method does nothing, so no permission result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Check to see we have the given permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(final String permission) {
        // Below M, permissions are granted at install time, so the result is true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void showLoading() {
        // Any dialog still showing is cancelled before its reference is replaced, so an earlier
        // dialog is not left on screen with nothing pointing to it.
        hideLoading();
        progressDialog = CommonUtils.showProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // cancel is used rather than dismiss, and the reference is kept afterwards; the
            // isShowing check makes repeated calls harmless.
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Every subclass gets the home menu, and its search view is bound to SearchableActivity's
        // searchable info; the menu must contain action_search with a SearchView action view, or
        // the cast or the call on it fails.
        getMenuInflater().inflate(R.menu.home, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        ComponentName componentName = new ComponentName(this, SearchableActivity.class);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow simply finishes the activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * snackBarTextColor is a color resource id, not a color value, because it goes through
     * ContextCompat.getColor.
     */
    public void showSnackBar(final String message, final int snackBarTextColor) {
        final Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        // snackbar_text is the design library's id for the snackbar's message view; the text
        // colour is set on that view.
        final TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, snackBarTextColor));
        snackBar.show();
    }

    public void showSnackBar(final String message) {
        final Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        final TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        // Same as the overload above, with snack_bar_default_text_color as the fixed text colour.
        tv.setTextColor(ContextCompat.getColor(this, R.color.snack_bar_default_text_color));
        snackBar.show();
    }

    public void makeTransparentStatusBar() {
        final Window window = getWindow();
        // Check for KitKat
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Check for Lollipop
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // make fully Android Transparent Status bar
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * to handle song click
     *
     * @param mediaBrowserHelper   mediaBrowserHelper
     * @param listSongs            listSongs
     * @param listQueueItems       listQueueItems
     * @param mapIndexByMediaId    mapIndexByMediaId
     * @param mapMetadataById      mapMetadataById
     * @param position             position
     * @param dataManager          dataManager
     */
    public void handleSongClick(final MediaBrowserHelper mediaBrowserHelper,
                                final List<MediaMetadataCompat> listSongs,
                                final List<MediaSessionCompat.QueueItem> listQueueItems,
                                final HashMap<String, Integer> mapIndexByMediaId,
                                final HashMap<String, MediaMetadataCompat> mapMetadataById,
                                final int position, final IDataManager dataManager) {
        // A position outside the queue is ignored without any effect; for example, with 5 queue
        // items only positions 0 to 4 start playback.
        if (position >= 0 && position < listQueueItems.size()) {

            /*
             * set the queue in the music library if it is null,
             * otherwise replace its contents with the new queue.
             */
            if (MusicLibrary.getQueueItems() == null) {
                // The first time, a new copy is stored, so later clear calls never touch the
                // caller's list; after that, the stored list is cleared and refilled in place, so
                // holders of that same list see the new queue.
                MusicLibrary.setQueueItems(new ArrayList<>(listQueueItems));
            } else {
                MusicLibrary.getQueueItems().clear();
                MusicLibrary.getQueueItems().addAll(listQueueItems);
            }
            // persisting metadata
            if (MusicLibrary.getMapMetadataById() == null) {
                // Metadata by id is replaced in the same way, with a new copy the first time and
                // clear plus putAll afterwards.
                MusicLibrary.setMapMetadataByMediaId(new HashMap<>(mapMetadataById));
            } else {
                MusicLibrary.getMapMetadataById().clear();
                MusicLibrary.getMapMetadataById().putAll(mapMetadataById);
            }
            // persisting index by mediaId
            if (MusicLibrary.getMapIndexByMediaId() == null) {
                // The index-by-media-id map follows the same replace rule, so all three
                // MusicLibrary structures describe the same clicked list.
                MusicLibrary.setMapIndexByMediaId(new HashMap<>(mapIndexByMediaId));
            } else {
                MusicLibrary.getMapIndexByMediaId().clear();
                MusicLibrary.getMapIndexByMediaId().putAll(mapIndexByMediaId);
            }

            // setting queueIndex as an extra field
            final Bundle extra = new Bundle();
            // The position travels as an extra next to the media id; for position 2, the media id
            // of listQueueItems[2] is played with key_queue_index set to 2.
            extra.putInt("key_queue_index", position);
            mediaBrowserHelper.getTransportControls().playFromMediaId(listQueueItems.get(position).getDescription()
                    .getMediaId(), extra);

            // persisting queue
            QueueManager.persistQueueAsync(dataManager, listSongs);
        }
    }

    /**
     * to handle song click without updating the music library
     *
     * @param mediaBrowserHelper   mediaBrowserHelper
     * @param listQueueItems       listQueueItems
     * @param position             position
     */
    public void handleSongClick(final MediaBrowserHelper mediaBrowserHelper,
                                final List<MediaSessionCompat.QueueItem> listQueueItems,
                                final int position) {

        // Unlike the overload above, this one has no bounds check, so an out-of-range position
        // throws IndexOutOfBoundsException, and MusicLibrary is not updated.
        final Bundle extra = new Bundle();
        extra.putInt("key_queue_index", position);
        mediaBrowserHelper.getTransportControls().playFromMediaId(listQueueItems.get(position).getDescription()
                .getMediaId(), extra);
    }

    /**
     * to show message in the toast
     *
     * @param message message to be shown to user
     */
    @Override
    public void showMessage(final String message) {
        // A null message falls back to the generic some_error_occurred text, so a toast always
        // appears.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.some_error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(@StringRes final int resId) {
        // The resource is resolved to a string and then follows the same null handling as the
        // string overload.
        showMessage(getString(resId));
    }

    /**
     * to show the Error when a error occurs
     *
     * @param message error message to be shown to user
     */
    @Override
    public void onError(final String message) {
        // Errors appear as a snackbar with the default text colour, while showMessage uses a
        // toast; null falls back to the generic error text.
        if (message != null) {
            showSnackBar(message);
        } else {
            showSnackBar(getString(R.string.some_error_occurred));
        }
    }

    @Override
    public void onError(@StringRes final int resId) {
        onError(getString(resId));
    }

    /**
     * to check the Network Connection availability
     *
     * @return true when Network Connection available
     */
    @Override
    public boolean isOnline() {
        // The application context is passed rather than the activity.
        return NetworkUtils.isOnline(getApplicationContext());
    }

    /**
     * to hide the keyboard
     */
    @Override
    public void hideKeyboard() {
        // Hiding is left to KeyBoardUtils, with this activity as its argument.
        KeyBoardUtils.hideKeyboard(this);
    }

    /**
     * to set up the view initialization
     */
    protected abstract void setUpViewInitialization();
}
