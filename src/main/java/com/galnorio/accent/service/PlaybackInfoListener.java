package com.galnorio.accent.service;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Abstract class for getting the callback about the state of the player
 */
public abstract class PlaybackInfoListener {
    /**
     * Use player state to update player state  and take necessary action
     * @param state new state of the player
     *
     */
    public abstract void onPlaybackStateChanged(PlaybackStateCompat state);

    /**
     * Used when one track completes playback
     */
    public void onPlaybackCompleted() {}
}
