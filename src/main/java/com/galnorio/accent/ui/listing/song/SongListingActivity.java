/*
 * Lists songs in a sortable RecyclerView and starts playback through a media browser connection to
 * MediaPlaybackService. onCreate attaches a SongListingPresenter and asks it to load songs in the
 * last chosen sort order. The presenter returns metadata, queue items and index maps through
 * onSongListPrepared. Separately, a MediaControllerCompat callback records the media id of the
 * current track. updatePlayingIndex combines that id with the index map, whichever arrives later,
 * to mark the playing row. Choosing a different sort option in the options menu sends the new sort
 * clause back to the presenter.
 */
package com.galnorio.accent.ui.listing.song;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.managers.SongManager;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.listing.SortByHelper;
import com.galnorio.accent.ui.listing.SortOptions;
import com.galnorio.accent.ui.listing.SortOptionsClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SongListingActivity extends BaseActivity implements ISongListingMvpView {

    /**
     * Media id the controller last reported, which stays null until the first non-null metadata
     * arrives.
     */
    private String mediaId;
    private MediaBrowserHelper mediaBrowserHelper;
    private SongListingPresenter<ISongListingMvpView> presenter;
    private SongListingAdapter adapterSongListing;
    private List<SortOptions> listSortOptions;
    /**
     * Maps a media id to its list index; it is set in onSongListPrepared and read by
     * updatePlayingIndex.
     */
    private HashMap<String, Integer> mapIndexByMediaId;

    private FloatingActionButton playerFab;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SongListingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_listing);
        presenter = new SongListingPresenter<>(AccentApp.getInstance()
                .getAppDataManager(), getLoaderManager(), getContentResolver());
        presenter.onAttach(this);
        setUpViewInitialization();
        // The browser helper is created after the views are set up, and the registered listener is
        // what feeds metadata changes into mediaId.
        mediaBrowserHelper = new MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded so the helper follows this activity's start and stop lifetime.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        setUpSongListingContents();
    }

    private void setUpSongListingContents() {
        // Sort options must be built before the presenter call below, which looks up the initial
        // sort clause at presenter.getLastSortIndex(). That index has to fall between 0 and 7 for
        // these eight options.
        listSortOptions = prepareSongListingSortOptions();
        RecyclerView rvSongListing = findViewById(R.id.rv_song_listing);
        rvSongListing.setLayoutManager(new LinearLayoutManager(this));
        adapterSongListing = new SongListingAdapter(this);
        rvSongListing.setAdapter(adapterSongListing);
        presenter.onSongListingViewPrepared(listSortOptions
                .get(presenter.getLastSortIndex()).getSortByValue());
    }

    private void setUpBasicViewInitialization() {
        playerFab = findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "Songs", true);
    }

    @Override
    public void onSongListPrepared(final List<MediaMetadataCompat> listSongs,
                                   final List<MediaSessionCompat.QueueItem> listQueueItems,
                                   final HashMap<String, Integer> mapIndexByMediaId,
                                   final HashMap<String, MediaMetadataCompat> mapMetadataById) {
        adapterSongListing.updateSongs(listSongs);
        this.mapIndexByMediaId = mapIndexByMediaId;
        // Metadata may have arrived before the list, so the highlight is recomputed as soon as the
        // map is available.
        updatePlayingIndex();
        adapterSongListing.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                if (clickedView.getId() == R.id.rl_shuffle_header) {
                    // The shuffle works on a copy, so the adapter's list and listQueueItems keep
                    // their original order. Queue items are rebuilt from the shuffled copy so the
                    // two stay aligned.
                    List<MediaMetadataCompat> listShuffledSongs = new ArrayList<>(listSongs);
                    Collections.shuffle(listShuffledSongs);
                    handleSongClick(mediaBrowserHelper, listShuffledSongs, SongManager.prepareQueueItems(listShuffledSongs), mapIndexByMediaId, mapMetadataById, position, presenter.getDataManager());
                    toggleMusicPlayerFab(playerFab);
                } else if (clickedView.getId() == R.id.iv_menu_icon) {
                    popupSongOverflowMenu(clickedView, listSongs.get(position), presenter.getDataManager());
                } else {
                    // Plays from the unshuffled list using the queue items that were prepared with
                    // it.
                    handleSongClick(mediaBrowserHelper, listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById, position, presenter.getDataManager());
                    toggleMusicPlayerFab(playerFab);
                }
            }
        });
    }

    @Override
    public void onEmptySongsList() {

    }

    @Override
    public void onQueueCreated(int startIndex) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_listing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnStatus = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_sort:
                SortByHelper.popupSortOptionsDialog(this, presenter.getLastSortIndex(), listSortOptions,
                        new SortOptionsClickListener() {
                            @Override
                            public void onSortOptionClick(int position, SortOptions sortOption) {
                                // Picking the option already in use does nothing, so the list is
                                // not reloaded for an unchanged order.
                                if (position != presenter.getLastSortIndex()) {
                                    presenter.onSortOptionClicked(position, sortOption.getSortByValue());
                                }
                            }
                        });
                break;
            default:
                // Unhandled items go to the superclass, and its result is returned.
                returnStatus = super.onOptionsItemSelected(item);
        }
        return returnStatus;
    }

    private List<SortOptions> prepareSongListingSortOptions() {
        List<SortOptions> resultList = new ArrayList<>();
        // sortByLabel and sortByValue are parallel arrays where entry i of each forms one option,
        // so they must keep the same length and order. The loop is bounded by the label array.
        String[] sortByLabel = {"Song Title (A-Z)", "Song Title (Z-A)", "Song Album (A-Z)",
                "Song Album (Z-A)", "Song Artist (A-Z)", "Song Artist (Z-A)", "Latest Added (Newest First)",
                "Latest Added (Oldest First)"};
        // Each value is an ORDER BY clause of column and direction; for example, option 6 pairs
        // "Latest Added (Newest First)" with "date_added DESC".
        String[] sortByValue = {"title ASC", "title DESC", "album ASC", "album DESC", "artist ASC",
                "artist DESC", "date_added DESC", "date_added ASC"};
        for (int i = 0; i < sortByLabel.length; i++) {
            SortOptions sortOptions = new SortOptions();
            sortOptions.setSortByLabel(sortByLabel[i]);
            sortOptions.setSortByValue(sortByValue[i]);
            resultList.add(sortOptions);
        }
        return resultList;
    }

    private void updatePlayingIndex() {
        // The id and the map arrive independently, so nothing is marked until both are set, and an
        // id missing from the current list is ignored.
        if (mediaId != null && mapIndexByMediaId != null) {
            if (mapIndexByMediaId.containsKey(mediaId)) {
                int playingIndex = mapIndexByMediaId.get(mediaId);
                // The adapter receives the map index plus one, so a song at index 4 is marked at
                // 5.
                adapterSongListing.updatePlayingIndex(playingIndex + 1);
            }
        }
    }

    /**
     * Binds the helper to MediaPlaybackService and reacts to browse results.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {

        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {

        }

        @Override
        protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            // Every child item is appended to the controller's queue in the given order, and then
            // prepare() asks the session to get ready without starting playback.
            final MediaControllerCompat mediaController = getMediaController();

            // queue up all media items
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            // prepare playback
            mediaController.getTransportControls().prepare();
        }
    }

    /**
     * Controller callback that acts only on metadata changes, which update the recorded media id.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is ignored, so the last known playing id and highlight are kept.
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
