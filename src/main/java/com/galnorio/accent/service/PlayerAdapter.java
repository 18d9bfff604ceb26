package com.galnorio.accent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;

/**
 * Abstract Class whose implementation will provide the functionality to play audio
 * defined by the mediaMetadata specified
 */
public abstract class PlayerAdapter {
    /**
     * This guard keeps register and unregister from running twice. Unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean isAudioNoisyReceiverRegistered;

    private final Context context;
    private boolean shouldPlayOnAudioFocus;
    private final AudioManager audioManager;
    private final AudioFocusHelper audioFocusHelper;

    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    /**
     * While ducking, volume drops to 20% of full.
     */
    private static final float MEDIA_VOLUME_DUCK = 0.2f;
    private static final IntentFilter AUDIO_NOISY_INTENT_FILTER =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Called by another component to start audio playback
     */
    public void play() {
        // If focus is denied, play does nothing and the player state is left unchanged.
        if (audioFocusHelper.isAudioFocusGranted()) {
            registerAudioNoisyReceiver();
            onPlay();
        }
    }

    /**
     * Called to start playback from the given item.
     *
     * @param item the item to be played.
     */
    public abstract void playFromMedia(MediaMetadataCompat item);

    /**
     * Must  return the currently playing media, which at
     * minimum should contain an ID which uniquely identifies the track, and that same ID should be
     * used in the {@link #playFromMedia(MediaMetadataCompat)} call to start playing it.
     *
     * @return item Currently playing media item.
     */
    public abstract MediaMetadataCompat getCurrentMedia();

    /**
     * Stops playback, releases resources, and abandons audio focus.
     */

    public void stop() {
        // Focus is abandoned and the receiver removed before the implementation stops.
        audioFocusHelper.abandonAudioFocus();
        unregisterAudioNoisyReceiver();
        onStop();
    }

    /**
     * Called when playback is paused. Audio focus is released unless playback
     * should resume when focus is regained.
     *
     * This will be called by OS AudioFocus events and the current state of the player
     */
    public void pause() {
        // Focus is kept after a transient loss so that AUDIOFOCUS_GAIN still arrives and can
        // resume playback.
        if (!shouldPlayOnAudioFocus) audioFocusHelper.abandonAudioFocus();
        //unregister all receiver registered earlier
        unregisterAudioNoisyReceiver();
        onPause();
    }
    /**
     * Must return true if playback is ongoing
     *
     * @return true if player is playing else false
     */
    public abstract boolean isPlaying();

    /**
     * Seeks the current playback to a new position.
     *
     * @param position the absolute position to seek to, in milliseconds from
     *                  the start of the media
     */
    public abstract void seekTo(long position);
    /**
     * Sets the playback volume.
     *
     * @param volume a value between 0.0 and 1.0 where 0.0 mutes the playback
     *               and 1.0 sets it to the maximum volume.
     */
    public abstract void setVolume(float volume);

    /**
     * Must  play the current audio data
     *
     * If playback is suspended, this suspension is also removed by this function,
     * leaving the player in a playing state.
     */
    public void resumePlayback() {
        if (audioFocusHelper.isAudioFocusGranted()) {
            registerAudioNoisyReceiver();
            onResumePlayback();
        }
    }

    /**
     * Implementation hooks for starting, resuming, pausing and stopping the actual player.
     */
    protected abstract void onPlay();
    protected abstract void onResumePlayback();
    protected abstract void onPause();
    protected abstract void onStop();


    /**
     * Creates the adapter with the application context of the given context
     * @param context
     */
    public PlayerAdapter(Context context) {
        // The application context is kept so the adapter does not hold the caller. The noisy
        // receiver is always registered and unregistered on this one context.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusHelper=new AudioFocusHelper(); //instance of inner class
    }

    private void registerAudioNoisyReceiver() {
        if (!isAudioNoisyReceiverRegistered) {
            context.registerReceiver(audioNoisyReceiver, AUDIO_NOISY_INTENT_FILTER);
            isAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (isAudioNoisyReceiverRegistered) {
            context.unregisterReceiver(audioNoisyReceiver);
            isAudioNoisyReceiverRegistered = false;
        }
    }

    private BroadcastReceiver audioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // This calls pause() directly, so shouldPlayOnAudioFocus is not changed and
                    // the session's isPaused flag stays false.
                    if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                        // Pause playback when the audio output becomes noisy (e.g. headphones unplugged)
                        if (isPlaying()) {
                            pause();

                        }
                    }
                }
            };

    private final class AudioFocusHelper
            implements AudioManager.OnAudioFocusChangeListener {

        //request audio focus and report whether it was granted
        private boolean isAudioFocusGranted() {
            // Focus is requested again on every play or resume. Asking again with the same
            // listener is accepted.
            int audioFocusResult = audioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            return audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        private void abandonAudioFocus() {
            audioManager.abandonAudioFocus(this);
        }


        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    /*audio focus regained: resume if paused by a transient loss,
                    otherwise restore the volume*/
                    if (shouldPlayOnAudioFocus && !isPlaying()) {
                        // Playback resumes only after a transient loss set the flag. The flag is
                        // cleared either way, so one gain resumes at most once.
                        play();
                    } else if (isPlaying()) {
                        setVolume(MEDIA_VOLUME_DEFAULT);
                    }
                    shouldPlayOnAudioFocus = false;
                    break;

                // On permanent loss the flag is cleared first so a later gain cannot restart
                // playback, and then everything is stopped.
                case AudioManager.AUDIOFOCUS_LOSS:
                    /*to indicate the permanent loss of audio focus
                   release all the resource*/
                    audioManager.abandonAudioFocus(this);
                    shouldPlayOnAudioFocus = false;
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    /*to indicate a temporary loss of audio focus for temporary playback*/
                    if (isPlaying()) {
                        // The flag is set only while actually playing, so a track the user had
                        // paused is not resumed on gain.
                        shouldPlayOnAudioFocus = true;
                        pause();
                    }
                    break;
                // Ducked volume is restored by AUDIOFOCUS_GAIN if playback is still running.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //to indicate a temporary loss of audio focus can duck down the sound
                    setVolume(MEDIA_VOLUME_DUCK);
                    break;

            }
        }
    }

}
