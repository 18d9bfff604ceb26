/*
 * The two playback states the player UI distinguishes: playing or paused.
 */
package com.galnorio.accent.ui.player;

public enum PlaybackStatus {
    PLAYING, PAUSED
}
