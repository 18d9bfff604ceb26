/*
 * Shows the songs of one folder and highlights the one now playing. The presenter loads the songs
 * from the folder path passed in the intent and calls back onFolderSongsPrepared, which builds the
 * list and wires taps to playback. A MediaBrowserHelper for MediaPlaybackService is started in
 * onStart and stopped in onStop, and its controller callback records the current media id.
 * updatePlayingIndex joins that id with the index map from the presenter, so the highlight comes
 * out right whichever of the two arrives first.
 */
package com.galnorio.accent.ui.details.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.artist.ArtistSongsAdapter;

import java.util.HashMap;
import java.util.List;

public class FolderDetailsActivity extends BaseActivity implements IFolderDetailsMvpView {

    private static final String EXTRA_FOLDER_NAME = "extra_folder_name";
    /**
     * Public key for the folder path; launch also sets the private folder name key.
     */
    public static final String EXTRA_FOLDER_PATH = "extra_folder_path";

    private FloatingActionButton playerFab;
    private ArtistSongsAdapter songsAdapter;

    private FolderDetailsPresenter<IFolderDetailsMvpView> presenter;

    private MediaBrowserHelper mediaBrowserHelper;
    /**
     * Media id of the track the controller last reported, or null before any metadata arrives.
     */
    private String mediaId;

    /**
     * Maps media id to row position; stays null until songs are prepared.
     */
    private HashMap<String, Integer> mapIndexByMediaId;

    public static void launch(Activity activity, View clickedView, String folderPath, String folderName) {
        Intent intent = new Intent(activity, FolderDetailsActivity.class);
        intent.putExtra(EXTRA_FOLDER_PATH, folderPath);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        // Before Lollipop there are no shared element transitions, so the activity starts plainly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.startActivity(intent);
        else {
            ImageView ivFolderIcon = clickedView.findViewById(R.id.iv_folder_icon);
            // The folder icon of the tapped row is the shared element, matched by its transition
            // name.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, ivFolderIcon, ViewCompat.getTransitionName(ivFolderIcon));
            activity.startActivity(intent, options.toBundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);
        // The activity serves both as the loader's context and as the view attached next.
        presenter = new FolderDetailsPresenter<>(this, AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        // Attaching must come before setUpViewInitialization, which starts the load and makes the
        // presenter call showLoading on its view.
        presenter.onAttach(this);

        setUpViewInitialization();
        mediaBrowserHelper = new MediaBrowserConnection(this);
        // Registered in onCreate, ahead of the onStart call on the helper.
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper's start and stop calls follow the activity's own onStart and onStop.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void setUpViewInitialization() {
        playerFab = findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar title is left empty; the folder name goes into tv_folder_name instead.
        setUpToolbar(toolbar, "", true);

        String folderName = getIntent().getStringExtra(EXTRA_FOLDER_NAME);
        TextView tvFolderName = findViewById(R.id.tv_folder_name);
        tvFolderName.setText(folderName);

        String folderPath = getIntent().getStringExtra(EXTRA_FOLDER_PATH);
        // Starts the presenter's folder loader; results come back in onFolderSongsPrepared.
        presenter.onFolderDetailsViewPrepared(folderPath);
    }

    @Override
    public void onFolderSongsPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItem, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById) {

        RecyclerView rvFolderSongs = findViewById(R.id.rv_folder_songs);
        rvFolderSongs.setLayoutManager(new LinearLayoutManager(this));

        // A new adapter is created on each call, replacing any earlier one on the list.
        songsAdapter = new ArtistSongsAdapter(this);
        rvFolderSongs.setAdapter(songsAdapter);
        songsAdapter.updateSongs(listSongs);

        this.mapIndexByMediaId = mapIndexByMediaId;
        // Applies a media id that may have come from the controller before the songs did.
        updatePlayingIndex();

        songsAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        // The position is a row in listSongs, so it picks the song whose menu was
                        // tapped.
                        popupSongOverflowMenu(clickedView, listSongs.get(position), presenter.getDataManager());
                        break;
                    default:
                        // The lists and maps captured from this call are passed on together with
                        // the tapped position.
                        handleSongClick(mediaBrowserHelper, listSongs, listQueueItem, mapIndexByMediaId, mapMetadataById, position, presenter.getDataManager());
                        toggleMusicPlayerFab(playerFab);
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until both a media id and the index map are known. A playing song that is not
     * in this folder clears the highlight. songsAdapter is set before mapIndexByMediaId, so it is
     * non-null once the map is.
     */
    private void updatePlayingIndex() {
        // set playing index
        if (mediaId != null && mapIndexByMediaId != null && mapIndexByMediaId.containsKey(mediaId)) {
            // The map holds positions in listSongs, which are also the adapter's row positions.
            int playingIndex = mapIndexByMediaId.get(mediaId);
            songsAdapter.updatePlayingMediaIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            // -1 removes the highlight from the previous row without marking a new one.
            songsAdapter.updatePlayingMediaIndex(-1);
        }
    }

    private class MediaBrowserConnection extends MediaBrowserHelper {
        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            // Each loaded child is appended to the controller's queue, and prepare is sent once
            // after all are added.
            MediaControllerCompat mediaController = getMediaController();

            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            mediaController.getTransportControls().prepare();
        }
    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is ignored, so the last known id and highlight stay.
            if (metadata != null) {
                mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                updatePlayingIndex();
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }
    }

}
