/*
 * Drives one android.media.MediaPlayer for the current item. playFromMedia releases any old
 * player, then builds, prepares and starts a new one from the item's METADATA_KEY_MEDIA_URI.
 * Pause, stop, seek and volume act through the player field. setNewState turns each state change
 * into a PlaybackStateCompat from the stored state, the player's position and the actions that
 * state allows. The state field is shared with the seek listener, so a finished seek repeats the
 * last reported state with the new position.
 */
package com.galnorio.accent.service.players;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galnorio.accent.service.PlaybackInfoListener;
import com.galnorio.accent.service.PlayerAdapter;

import java.io.IOException;

/**
 * Plays the file at METADATA_KEY_MEDIA_URI with android.media.MediaPlayer and reports each state,
 * with its position and the actions it allows, to the PlaybackInfoListener.
 */
public final class MediaPlayerAdapter extends PlayerAdapter {

    /**
     * Receives every state change and the end-of-track event.
     */
    private final PlaybackInfoListener playbackInfoListener;
    /**
     * Null before the first item and after onStop. Every method other than playFromMedia checks it
     * for null before use.
     */
    private MediaPlayer mediaPlayer;
    private MediaMetadataCompat currentMedia;
    /**
     * The last reported PlaybackStateCompat state. It is 0 (STATE_NONE) until the first report,
     * which getAvailableActions handles in its default branch.
     */
    private int state;

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        super(context);
        playbackInfoListener = listener;
    }

    /**
     * Always starts the item from its beginning on a new player.
     */
    @Override
    public void playFromMedia(MediaMetadataCompat metadata) {
        // Stored before the file is opened, so getCurrentMedia already returns the new item even
        // if opening fails.
        currentMedia = metadata;
        String filePath = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        // The previous player is released first, so it is not left playing alongside the new one.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only reported here; choosing what plays next is left to the listener.
                playbackInfoListener.onPlaybackCompleted();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Reports the new position in the current state once the player has reached it.
                setNewState(state);
            }
        });
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready, so
            // play can start immediately afterwards.
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Rethrown unchecked with the path, so the caller of playFromMedia sees which file
            // could not be opened.
            throw new IllegalStateException("Failed to open file: " + filePath, e);
        }
        play();
    }

    @Override
    public MediaMetadataCompat getCurrentMedia() {
        return currentMedia;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    protected void onPlay() {
        // The isPlaying check stops a repeated play from reporting STATE_PLAYING again.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setNewState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    protected void onResumePlayback() {
        // Resuming is the same as playing: start continues a paused MediaPlayer from where it
        // stopped.
        onPlay();
    }

    @Override
    protected void onPause() {
        // Pausing while not playing does nothing and reports no state.
        if (isPlaying()) {
            mediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    protected void onStop() {
        // The state is reported before release so the position still comes from the live player;
        // after release it would read 0.
        setNewState(PlaybackStateCompat.STATE_STOPPED);
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // MediaPlayer takes milliseconds as an int. The new position is reported later by the
            // seek-complete listener, not here.
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // Sets the same level on the left and right channels.
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * The reported position carries its update time, so a controller can work out the position
     * while playing.
     */
    private void setNewState(int newState) {
        state = newState;
        // Falls back to 0 when no player exists.
        long position = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(getAvailableActions());
        // A speed of 1.0 with the elapsedRealtime stamp lets a controller estimate the live
        // position as position plus the time since the stamp. For example, 30000 ms stamped 2000
        // ms ago reads as 32000 ms.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        playbackInfoListener.onPlaybackStateChanged(stateBuilder.build());
    }

    private long getAvailableActions() {
        // Play-by-id and both skips are offered in every state; the switch adds whatever the
        // current state allows on top.
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                actions |= PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                actions |= PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            // Stopped, none and any other state get only play added, so pause, stop and seek are
            // not offered.
            default:
                actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }
}
