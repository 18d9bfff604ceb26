/*
 * Shows one playlist's songs, lets the user play, queue, remove or add songs, and highlights the
 * track that is playing. onCreate builds a PlaylistDetailPresenter and attaches this view before
 * setUpContents asks it to load the playlist; the result arrives in onPlaylistSongsPrepared. A
 * media browser connection, started and stopped with the activity, reports metadata changes that
 * set mediaId, and updatePlayingIndex joins that with mapIndexByMediaId from the presenter. The
 * add action opens a bottom-sheet chooser filled by onSongsListPrepared, and a click there adds or
 * removes a song depending on whether its title is in listPlaylistSongTitles.
 */
package com.galnorio.accent.ui.details.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.managers.QueueManager;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID;
import static android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE;

public class PlaylistDetailActivity extends BaseActivity implements IPlaylistDetailMvpView {
    /**
     * Intent extras read by setUpContents. The id defaults to 0 when absent, and the name must be
     * non-empty because its first letter is shown.
     */
    public static final String EXTRA_PLAY_LIST_ID = "extra_playlist_id";
    public static final String EXTRA_PLAY_LIST_NAME = "extra_playlist_name";
    private MediaBrowserHelper mediaBrowserHelper;
    private PlaylistDetailPresenter<IPlaylistDetailMvpView> presenter;
    /**
     * Media id of the track the session last reported; it stays null until the first non-null
     * metadata arrives.
     */
    private String mediaId;
    private PlaylistSongsAdapter playlistSongsAdapter;
    private SongChooserAdapter songChooserAdapter;
    /**
     * Maps a media id to its row position in the current playlist; it stays null until the first
     * non-empty playlist load.
     */
    private HashMap<String, Integer> mapIndexByMediaId;
    /**
     * Titles of the songs now in the playlist. The chooser decides between add and remove by
     * whether the clicked song's title is in this list.
     */
    private List<String> listPlaylistSongTitles;
    /**
     * Chooser row that was clicked last; it is redrawn once the playlist reloads so its
     * in-playlist state is up to date.
     */
    private int positionToBeUpdated;
    private FloatingActionButton playerFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        // The presenter must be attached before setUpViewInitialization, because setUpContents
        // calls onPlaylistViewCreated and the loader results reach this view through the
        // presenter.
        presenter = new PlaylistDetailPresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);
        setUpViewInitialization();
        // MediaBrowserCompat connection to MediaBrowserServiceCompat
        mediaBrowserHelper = new MediaBrowserConnection(this);
        // Metadata callbacks from the session go to MediaBrowserListener, which drives the
        // highlight on the playing row.
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The browser connection follows the visible lifetime: it connects in onStart and is
        // released in onStop.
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
        // setUpContents starts the playlist load, so it runs after the basic views are set up.
        setUpContents();
    }

    private void setUpContents() {
        listPlaylistSongTitles = new ArrayList<>();
        String playlistName = getIntent().getStringExtra(EXTRA_PLAY_LIST_NAME);
        long playlistId = getIntent().getLongExtra(EXTRA_PLAY_LIST_ID, 0);
        TextView tvAlphabet = (TextView) findViewById(R.id.tv_alphabet_symbol);
        TextView tvPlaylistName = (TextView) findViewById(R.id.tv_playlist_name);
        // Shows the first letter of the name in upper case, e.g. "road trip" gives "R"; an empty
        // name makes substring throw.
        tvAlphabet.setText(playlistName.substring(0, 1).toUpperCase());
        tvPlaylistName.setText(playlistName);
        RecyclerView rvPlaylistSongs = (RecyclerView) findViewById(R.id.rv_playlist_songs);
        rvPlaylistSongs.setLayoutManager(new LinearLayoutManager(this));
        playlistSongsAdapter = new PlaylistSongsAdapter(this);
        rvPlaylistSongs.setAdapter(playlistSongsAdapter);
        // Starts the asynchronous playlist load; the results come back through
        // onPlaylistSongsPrepared.
        presenter.onPlaylistViewCreated(playlistId);
    }

    private void setUpBasicViewInitialization() {
        playerFab = (FloatingActionButton) findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "", true);
        toggleEmptyState(false);
    }

    @Override
    public void onPlaylistSongsPrepared(final List<MediaMetadataCompat> listSongs,
                                        final List<MediaSessionCompat.QueueItem> listQueueItems,
                                        final HashMap<String, Integer> mapIndexByMediaId,
                                        final HashMap<String, MediaMetadataCompat> mapMetadataById) {
        // A null list means the presenter found no rows. The adapter is emptied and the title list
        // cleared, so the chooser treats no song as already added.
        if (listSongs == null) {
            playlistSongsAdapter.updateSongs(new ArrayList<MediaMetadataCompat>());
            listPlaylistSongTitles.clear();
            toggleEmptyState(true);
        } else {
            toggleEmptyState(false);
            playlistSongsAdapter.updateSongs(listSongs);
            // The map must be stored before updatePlayingIndex runs, because that method reads it
            // to find the playing row.
            this.mapIndexByMediaId = mapIndexByMediaId;
            updatePlayingIndex();
            // The listener is rebuilt on each load so it captures this load's lists; the click
            // position indexes straight into listSongs.
            playlistSongsAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
                @Override
                public void onRecyclerViewItemClick(View clickedView, int position) {
                    switch (clickedView.getId()) {
                        // The overflow icon opens the song's menu; any other view in the row plays
                        // the song.
                        case R.id.iv_menu_icon:
                            showPopupMenu(clickedView, listSongs.get(position));
                            break;
                        default:
                            // Playback goes through the base activity's handler with this load's
                            // queue items and maps, and then the player button is toggled.
                            handleSongClick(mediaBrowserHelper, listSongs, listQueueItems, mapIndexByMediaId,
                                    mapMetadataById, position, presenter.getDataManager());
                            toggleMusicPlayerFab(playerFab);
                            break;
                    }
                }
            });
            // Refilled in place rather than reassigned, so the instance given to
            // SongChooserAdapter in showSongChooserDialog is the one kept current.
            listPlaylistSongTitles.clear();
            listPlaylistSongTitles.addAll(preparePlayListSongTitles(listSongs));
        }
        // After a chooser click changes the playlist, the reload lands here and the clicked
        // chooser row is redrawn against the new title list. The adapter is null until the chooser
        // has been opened once.
        if (songChooserAdapter != null) {
            songChooserAdapter.notifyItemChanged(positionToBeUpdated);
        }
    }

    private void toggleEmptyState(boolean shouldShow) {
        findViewById(R.id.tv_empty_state).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void showPopupMenu(View anchorView, final MediaMetadataCompat clickedSong) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.inflate(R.menu.menu_songs_playlist);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_add_to_queue:
                        // insertQueueItem returning false is reported as already added. Only a new
                        // insertion is also sent to the session's queue.
                        boolean isAdded = QueueManager.insertQueueItem(presenter.getDataManager(), clickedSong);
                        if (!isAdded) {
                            showSnackBar("Already added");
                        } else {
                            mediaBrowserHelper.getMediaController()
                                    .addQueueItem(clickedSong.getDescription());
                            showSnackBar("Added");
                        }
                        return true;
                    case R.id.action_go_to_album:
                        AlbumDetailsActivity.launch(PlaylistDetailActivity.this,
                                clickedSong.getString(METADATA_KEY_ALBUM));
                        return true;
                    case R.id.action_go_to_artist:
                        ArtistDetailsActivity.launch(PlaylistDetailActivity.this,
                                clickedSong.getString(METADATA_KEY_ALBUM_ARTIST));
                        return true;
                    case R.id.action_remove_from_playlist:
                        // Removal uses the playlist id and the song's numeric media id. This
                        // handler only reports the deleted row count and makes no list update
                        // itself.
                        long playlistId = getIntent().getLongExtra(EXTRA_PLAY_LIST_ID, 0);
                        int numberOfRowsDeleted = PlaylistManager.removeFromPlaylist(getContentResolver(),
                                playlistId, Long.parseLong(clickedSong.getString(METADATA_KEY_MEDIA_ID)));
                        if (numberOfRowsDeleted > 0) {
                            showSnackBar("Song removed");
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onSongsListPrepared(final List<MediaMetadataCompat> listSongs) {
        // This is reached only after showSongChooserDialog has created songChooserAdapter, because
        // prepareSongs is called from that method alone.
        songChooserAdapter.updateSongs(listSongs);
        final long playListId = getIntent().getLongExtra(EXTRA_PLAY_LIST_ID, 0);
        songChooserAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                MediaMetadataCompat clickedSong = listSongs.get(position);
                // Membership is decided by title. E.g. with playlist titles ["Intro"], a click on
                // "Intro" removes it and a click on "Outro" adds it; a library song that shares a
                // title with a playlist song is treated as present.
                if (listPlaylistSongTitles.contains(clickedSong.getString(METADATA_KEY_TITLE))) {
                    PlaylistManager.removeFromPlaylistSongChooser(getContentResolver(), playListId,
                            Long.parseLong(clickedSong.getString(METADATA_KEY_MEDIA_ID)));
                } else {
                    PlaylistManager.addToPlaylist(getContentResolver(), playListId,
                            Long.parseLong(clickedSong.getString(METADATA_KEY_MEDIA_ID)));
                }
                // Remembered so that onPlaylistSongsPrepared can redraw this row after the
                // playlist reloads.
                positionToBeUpdated = position;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playlist_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen and the add action opens the chooser; both count as
        // handled by returning true.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_add) {
            showSongChooserDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showSongChooserDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_song_chooser);
        dialog.show();
        RecyclerView rvSongChooser = (RecyclerView) dialog.findViewById(R.id.rv_song_chooser);
        rvSongChooser.setLayoutManager(new LinearLayoutManager(this));
        rvSongChooser.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A fresh adapter is built over the current title list each time the chooser opens;
        // prepareSongs then fills it through onSongsListPrepared.
        songChooserAdapter = new SongChooserAdapter(this, listPlaylistSongTitles);
        rvSongChooser.setAdapter(songChooserAdapter);
        presenter.prepareSongs();
    }

    private List<String> preparePlayListSongTitles(List<MediaMetadataCompat> listSongs) {
        List<String> listSongTitles = new ArrayList<>();
        // Null or empty input gives an empty list; otherwise there is one title per song, in the
        // same order.
        if (listSongs != null && !listSongs.isEmpty()) {
            int songCount = listSongs.size();
            for (int i = 0; i < songCount; i++) {
                listSongTitles.add(listSongs.get(i).getString(METADATA_KEY_TITLE));
            }
        }
        return listSongTitles;
    }


    /**
     * Highlights the currently playing song, if it is part of this playlist.
     */
    private void updatePlayingIndex() {
        // The playing media id and the index map arrive independently, and either may come first.
        // This does nothing until both are present; a song from elsewhere clears the highlight.
        if (mediaId != null && mapIndexByMediaId != null && mapIndexByMediaId.containsKey(mediaId)) {
            // E.g. a map {"42"→3} with mediaId "42" highlights row 3.
            int playingIndex = mapIndexByMediaId.get(mediaId);
            playlistSongsAdapter.updatePlayingSongIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            playlistSongsAdapter.updatePlayingSongIndex(-1);
        }
    }

    /**
     * Binds to MediaPlaybackService; only loaded children are acted on, and onConnected does
     * nothing.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(String parentId,
                                        List<MediaBrowserCompat.MediaItem> children) {
            final MediaControllerCompat mediaController = getMediaController();
            // Queue up all loaded media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            // Call prepare now so pressing play just works.
            mediaController.getTransportControls().prepare();
        }
    }


    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is ignored, so the last highlight stays; otherwise the new media id is
            // matched against the playlist.
            if (metadata != null) {
                mediaId = metadata.getString(METADATA_KEY_MEDIA_ID);
                updatePlayingIndex();
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        }
    }

}
