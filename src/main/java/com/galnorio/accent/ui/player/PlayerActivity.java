/*
 * Shows the full-screen player for the current queue and turns taps into commands for the
 * MediaPlaybackService session, connected through a MediaBrowserHelper subclass. Session callbacks
 * drive the screen: metadata changes fill in the title, artist, cover and duration and mark the
 * playing queue row, while playback state changes set the play/pause icon and the saved position.
 * A Handler-posted runnable moves the seek bar once a second while a playback state is available.
 * PlayerPresenter holds the shuffle and repeat flags and the saved song position, and deletes
 * stored queue rows. The queue list reads the MusicLibrary queue and metadata map directly.
 */
package com.galnorio.accent.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.service.MusicLibrary;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.audioeffects.AudioEffectsActivity;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

import static com.galnorio.accent.service.MusicLibrary.getMapMetadataById;
import static com.galnorio.accent.service.MusicLibrary.getQueueItems;
import static com.galnorio.accent.service.MusicLibrary.setQueueRemoveIndex;
import static com.galnorio.accent.utils.CommonUtils.getProgressPercentage;
import static com.galnorio.accent.utils.CommonUtils.milliSecondsToTimerString;
import static com.galnorio.accent.utils.CommonUtils.progressToTimer;

public class PlayerActivity extends BaseActivity implements IPlayerMvpView {

    /**
     * Duration of the current track in milliseconds, taken from the session metadata; the seek bar
     * uses it to convert between positions and progress.
     */
    private long totalDuration;
    /**
     * Keeps the connection to the playback service; set in onCreate, so every click handler and
     * callback below assumes it exists.
     */
    private MediaBrowserHelper mediaBrowserHelper;
    /**
     * Created on the main thread, so seekBarRunnable runs on the UI thread and may touch views
     * directly.
     */
    private Handler handler = new Handler();

    private TextView tvCurrentDuration, tvTotalDuration;
    private SeekBar seekBar;
    /**
     * Last known playback position in milliseconds; written by the ticker, by seek bar drags, by
     * state changes, and reset to 0 on each metadata change.
     */
    private long currentPosition;
    private FloatingActionButton fabPlayPause;

    private PlayerPresenter<IPlayerMvpView> presenter;
    private ImageView ivShuffle, ivRepeat;
    private QueueAdapter adapterQueue;

    /**
     * Refreshes the elapsed time and seek bar from the session's reported position, then posts
     * itself again one second later. If the controller has no playback state, it does not post
     * again, so the loop stops until updateSeekBar is called.
     */
    private Runnable seekBarRunnable = new Runnable() {
        @Override
        public void run() {
            PlaybackStateCompat stateCompat = mediaBrowserHelper.getMediaController().getPlaybackState();
            if (stateCompat != null) {
                if (stateCompat.getPosition() != currentPosition) {
                    currentPosition = stateCompat.getPosition();
                }
                tvCurrentDuration.setText(milliSecondsToTimerString(currentPosition));
                // The conversion is done by CommonUtils from the position and totalDuration; while
                // totalDuration is still 0 (no metadata yet), the result depends only on that
                // helper.
                int progress = getProgressPercentage(currentPosition, totalDuration);
                seekBar.setProgress(progress);

                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Starts the player from any screen. On API 21 and up, context must be an Activity or the cast
     * throws ClassCastException; the clicked view's transition name becomes the shared element for
     * the scene animation.
     */
    public static void launch(Context context, View clickedView) {
        Intent playerIntent = new Intent(context, PlayerActivity.class);
        // dont need to implement this for backward
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(playerIntent);
        } else {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, clickedView, ViewCompat.getTransitionName(clickedView));
            context.startActivity(playerIntent, optionsCompat.toBundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_new);

        // The presenter is attached before the views are set up, because setUpControlActions reads
        // its shuffle and repeat flags to pick the starting icons.
        presenter = new PlayerPresenter<>(
                AccentApp.getInstance().getAppDataManager(),
                getLoaderManager()
        );
        presenter.onAttach(this);

        // The session callback is registered here, but the browser only connects in onStart.
        mediaBrowserHelper = new MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());

        setUpViewInitialization();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects to the media browser service each time the screen becomes visible; the
        // registered listener then starts receiving state and metadata updates.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the one-second ticker so it does not keep posting while the screen is hidden;
        // onPlaybackStateChanged starts it again once playback is reported as playing.
        handler.removeCallbacks(seekBarRunnable);
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void setUpViewInitialization() {
        // This must run first: the later setup steps use the view fields it assigns, such as
        // fabPlayPause and seekBar.
        setUpBasicViewInitialization();

        setUpControlActions();
        setUpQueue();
        setUpAppBarListener();
    }

    private void setUpAppBarListener() {

        final ImageView ivArrowUp = (ImageView) findViewById(R.id.iv_arrow_up);
        final TextView tvQueueLabel = (TextView) findViewById(R.id.tv_queue_label);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.appbar_player);
        // The up arrow shows only when the app bar is fully expanded (offset exactly 0); once any
        // scrolling collapses it, the arrow is hidden.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    ivArrowUp.setVisibility(View.VISIBLE);
                } else {
                    ivArrowUp.setVisibility(View.GONE);
                }
            }
        });

        ivArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the app bar with animation, which scrolls the queue list into view.
                appBar.setExpanded(false, true);
            }
        });
    }

    /**
     * Fills the title, album, artist, total duration and cover from the given metadata. The cover
     * loads through Glide, and the palette colors are applied only once a bitmap arrives.
     */
    private void updatePlayerContents(MediaMetadataCompat mediaMetadata) {

        final ImageView ivAlbumCover = (ImageView) findViewById(R.id.iv_album_cover);
        TextView tvSongTitle = (TextView) findViewById(R.id.tv_song_title);
        TextView tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);
        TextView tvArtist = (TextView) findViewById(R.id.tv_artist);

        tvSongTitle.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        tvAlbumTitle.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        // The artist line shows the album artist key, not the track artist key.
        tvArtist.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));

        tvTotalDuration.setText(milliSecondsToTimerString(mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));

        String albumArtUri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);

        Glide.with(this).asBitmap()
                .load(albumArtUri)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            ivAlbumCover.setImageBitmap(resource);
                            setUpPaletteColor(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // If the art URI is missing or fails to load, a placeholder is shown and
                        // the status bar and seek bar colors are left as they were.
                        ivAlbumCover.setImageResource(R.drawable.image_placeholder);
                    }
                });
    }

    private void setUpControlActions() {

        fabPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null playback state means the session has not played anything yet, so playback
                // starts from the saved queue position instead of sending a play or pause command.
                if (mediaBrowserHelper.getMediaController().getPlaybackState() == null) {
                    handleSongClick(mediaBrowserHelper, MusicLibrary.getQueueItems(), presenter.getCurrentSongPosition());
                } else {
                    // change the state of play icon

                    boolean isPlaying = mediaBrowserHelper.getMediaController().getPlaybackState().getState()
                            == PlaybackStateCompat.STATE_PLAYING;

                    if (isPlaying) {
                        mediaBrowserHelper.getTransportControls().pause();
                    } else {
                        mediaBrowserHelper.getTransportControls().play();
                        // The ticker is restarted here because it stops once paused playback
                        // leaves the position unchanged only through the session's own updates.
                        updateSeekBar();
                    }

                    // The icon is switched right away, without waiting for the session;
                    // onPlaybackStateChanged sets it again when the real state arrives.
                    togglePlayPauseActionIcon(!isPlaying);
                }
            }
        });

        ImageView ivSkipToNext = (ImageView) findViewById(R.id.iv_skip_next_icon);
        ivSkipToNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaBrowserHelper.getTransportControls().skipToNext();
            }
        });

        ImageView ivSkipToPrev = (ImageView) findViewById(R.id.iv_skip_prev_icon);
        ivSkipToPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaBrowserHelper.getTransportControls().skipToPrevious();
            }
        });

        ivShuffle = (ImageView) findViewById(R.id.iv_shuffle_icon);
        ivShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The requested mode is the opposite of the presenter's current flag. It must be
                // read before onShuffleIconPressed flips that flag, or the session and the stored
                // flag would end up opposite each other.
                mediaBrowserHelper.getTransportControls()
                        .setShuffleMode(
                                presenter.isShuffleActivated() ?
                                        PlaybackStateCompat.SHUFFLE_MODE_NONE :
                                        PlaybackStateCompat.SHUFFLE_MODE_ALL
                        );
                presenter.onShuffleIconPressed();
            }
        });

        ivRepeat = (ImageView) findViewById(R.id.iv_repeat_icon);
        ivRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same order as shuffle: the repeat mode is chosen from the old flag
                // before the presenter toggles it. Turning repeat on asks for group repeat, not
                // single-track repeat.
                mediaBrowserHelper.getTransportControls()
                        .setRepeatMode(
                                presenter.isRepeatModeSet() ?
                                        PlaybackStateCompat.REPEAT_MODE_NONE :
                                        PlaybackStateCompat.REPEAT_MODE_GROUP
                        );

                presenter.onRepeatIconPressed();
            }
        });

        // Sets the starting icons from the stored flags, so the screen matches the values saved
        // from earlier sessions.
        onShuffleToggled(presenter.isShuffleActivated());
        onRepeatToggled(presenter.isRepeatModeSet());

        setUpSeekBar();
    }

    private void togglePlayPauseActionIcon(boolean isPlaying) {
        int resId = isPlaying
                ? R.drawable.ic_pause
                : R.drawable.ic_play;
        fabPlayPause.setImageResource(resId);
    }

    /**
     * Schedules one ticker run after a second. Each call adds another post, and removeCallbacks
     * clears all pending posts together.
     */
    public void updateSeekBar() {
        handler.postDelayed(seekBarRunnable, 1000);
    }

    private void setUpSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // On user start change remove callback
                handler.removeCallbacks(seekBarRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // update timer progress again
                handler.removeCallbacks(seekBarRunnable);
                // Turns the dropped progress back into milliseconds through CommonUtils.
                // totalDuration is cast to int, so durations beyond Integer.MAX_VALUE milliseconds
                // would wrap around.
                currentPosition = progressToTimer(seekBar.getProgress(), (int) totalDuration);
                tvCurrentDuration.setText(CommonUtils.milliSecondsToTimerString(currentPosition));

                // forward the seek to the media session (seek the player)
                mediaBrowserHelper.getTransportControls().seekTo(currentPosition);
                updateSeekBar();
            }
        });
    }

    /**
     * Palette work runs asynchronously. Only the dark muted swatch is used; if the image has no
     * such swatch, the colors stay unchanged.
     */
    private void setUpPaletteColor(Bitmap resource) {

        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch swatch = palette.getDarkMutedSwatch();
                if (swatch != null) {
                    changeStatusBarColor(swatch.getRgb());
                    changeSeekBarColor(swatch.getRgb(), swatch.getBodyTextColor());
                }
            }
        });
    }

    /**
     * Only the background of the seek bar holder is recolored from the swatch.
     */
    private void changeSeekBarColor(int backgroundColor, int thumbColor) {
        View csl = findViewById(R.id.csl_seek_bar_holder);
        csl.setBackgroundColor(backgroundColor);
    }

    private void changeStatusBarColor(int color) {
        // Status bar coloring needs API 21 or later; on older devices this does nothing. The flag
        // makes the window draw the system bar background so setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    private void setUpQueue() {
        RecyclerView rvQueue = (RecyclerView) findViewById(R.id.rv_queue);
        rvQueue.setLayoutManager(new LinearLayoutManager(this));
        adapterQueue = new QueueAdapter(this);
        rvQueue.setAdapter(adapterQueue);
        // The adapter gets the current MusicLibrary queue list. Later removals call
        // notifyDataSetChanged instead of passing a new list.
        adapterQueue.updateSongs(getQueueItems());
        adapterQueue.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        // Adapter positions are one ahead of queue indices, so adapter position 3
                        // refers to queue item 2. Both the menu and song-click paths subtract 1.
                        handleMenuItemClick(clickedView, position - 1);
                        break;
                    default:
                        int songPosition = position - 1;
                        handleSongClick(mediaBrowserHelper, getQueueItems(), songPosition);
                        break;
                }
            }
        });
    }

    /**
     * Opens the per-song popup for the queue item at the given queue index. clickedSong is looked
     * up before any removal, because the remove action deletes its map entry and then still needs
     * its description.
     */
    private void handleMenuItemClick(View clickedView, final int position) {
        final String mediaId = getQueueItems().get(position).getDescription().getMediaId();
        final MediaMetadataCompat clickedSong = getMapMetadataById().get(mediaId);

        PopupMenu popupMenu = new PopupMenu(this, clickedView);
        popupMenu.inflate(R.menu.menu_songs_queue);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_remove_from_queue:
                        // when song is currently playing then stop playback
                        // remove song from media collection
                        // remove queue item
                        // set queue index to remove

                        MediaMetadataCompat currentPlayingSong = mediaBrowserHelper.getMediaController().getMetadata();
                        // Comparing media ids decides whether the removed song is the one now
                        // loaded, in which case playback is stopped before the song is dropped.
                        boolean isCurrentSong = currentPlayingSong != null &&
                                currentPlayingSong.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId);

                        if (isCurrentSong) {
                            mediaBrowserHelper.getMediaController().getTransportControls().stop();
                        }

                        // Removal updates each copy of the queue in turn: the in-memory metadata
                        // map, the in-memory queue list, the index MusicLibrary records for the
                        // removal, the session's queue, and the stored queue rows.
                        getMapMetadataById().remove(mediaId);
                        getQueueItems().remove(getQueueItems().get(position));
                        setQueueRemoveIndex(position);

                        mediaBrowserHelper.getMediaController().removeQueueItem(clickedSong.getDescription());
                        presenter.removeQueueItem(mediaId);

                        adapterQueue.notifyDataSetChanged();

                        // Once the last song is removed, the player closes itself, since it has
                        // nothing left to show.
                        if (getQueueItems().isEmpty()) {
                            finish();
                        }
                        return true;
                    case R.id.action_add_to_playlist:
                        // The media id string is parsed as a long for the playlist dialog; a
                        // non-numeric id would throw NumberFormatException.
                        PlaylistManager.popupAllPlaylistDialog(PlayerActivity.this, Long.parseLong(mediaId));
                        return true;
                    case R.id.action_go_to_album:
                        AlbumDetailsActivity.launch(PlayerActivity.this, clickedSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                        return true;
                    case R.id.action_go_to_artist:
                        ArtistDetailsActivity.launch(PlayerActivity.this, clickedSong.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    private void setUpBasicViewInitialization() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title is passed, so the toolbar shows no text over the player.
        setUpToolbar(toolbar, "", true);
        tvCurrentDuration = (TextView) findViewById(R.id.tv_song_current_duration);
        tvTotalDuration = (TextView) findViewById(R.id.tv_song_duration);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        fabPlayPause = (FloatingActionButton) findViewById(R.id.fab_play_pause);
    }

    @Override
    public void onShuffleToggled(boolean isActivated) {
        ivShuffle.setImageResource(isActivated ? R.drawable.ic_shuffle_activated : R.drawable.ic_shuffle);
    }

    @Override
    public void onRepeatToggled(boolean isRepeatSet) {
        ivRepeat.setImageResource(isRepeatSet ? R.drawable.ic_repeat_activated : R.drawable.ic_repeat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_audio_effects) {
            startActivity(new Intent(this, AudioEffectsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the helper to MediaPlaybackService. Nothing extra happens on connect; queue setup
     * happens once the browsed children arrive.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId,
                                        @NonNull List<MediaBrowserCompat.MediaItem> children) {
            final MediaControllerCompat mediaController = getMediaController();
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                // Each loaded child is appended to the session queue in the order the browser
                // returned it, and then the player is prepared.
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            // Call prepare now so the player can start buffering. Best practice would
            // wait until the user performs an action (e.g., he/she presses on a play
            // button).
            mediaController.getTransportControls().prepare();
        }
    }

    // Implementation of the MediaController.Callback
    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackStateCompat state) {
            if (state != null) {
                // update play pause icon based on state of playback
                togglePlayPauseActionIcon(state.getState() == PlaybackStateCompat.STATE_PLAYING);
                // Saves the position the session reports, so the ticker and seek bar start from it
                // rather than from a stale value.
                currentPosition = state.getPosition();

                // Only the playing state starts the ticker; paused or stopped states leave the bar
                // where it is.
                if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    updateSeekBar();
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            // With no session metadata, the track at the presenter's saved queue position is
            // shown. If that id has no map entry, nothing changes on screen.
            if (mediaMetadata == null) {
                // no metadata from the session yet, so fall back to the stored current queue position
                HashMap<String, MediaMetadataCompat> hashMap = getMapMetadataById();

                // get queue item
                MediaSessionCompat.QueueItem queueItem = getQueueItems().get(presenter.getCurrentSongPosition());
                String id = queueItem.getDescription().getMediaId();

                // get media metadata from hash-map
                mediaMetadata = hashMap.get(id);

                if (mediaMetadata == null) {
                    return;
                }
            }

            updatePlayerContents(mediaMetadata);

            // The elapsed position is reset to 0 for the new track; the next playback state update
            // replaces it with the real position.
            currentPosition = 0;
            totalDuration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);

            String mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            // Tells the queue adapter which media id is playing so it can mark that row.
            adapterQueue.updatePlayingMediaId(mediaId);
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        }
    }
}
