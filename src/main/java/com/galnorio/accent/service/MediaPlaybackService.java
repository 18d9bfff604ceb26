package com.galnorio.accent.service;

import android.app.Notification;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galnorio.accent.managers.AlbumStatusManager;
import com.galnorio.accent.service.notifications.MediaNotificationManager;
import com.galnorio.accent.service.players.MediaPlayerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Service class responsible to provide the base for the content for media browser
 *
 */
public class MediaPlaybackService extends MediaBrowserServiceCompat {
    private static final String TAG = MediaPlaybackService.class.getSimpleName();

    //All the app related constants
    private static final String ACCENT_EMPTY_MEDIA_ROOT_ID             = "empty_root_id";
    private static final String ACCENT_MEDIA_ROOT_ID                    = "media_root_id";

    //Shared Preferences file name
    private static final String PREF_APP_ACCENT_FILENAME                ="AccentPrefs";
    //Playback related key
    private static final String PREF_KEY_CURRENT_SONG_POSITION          ="PREF_KEY_CURRENT_SONG_POSITION";
    private static final String PREF_KEY_SHUFFLE_ACTIVATION             ="PREF_KEY_SHUFFLE_ACTIVATION";
    private static final String PREF_KEY_REPEAT_MODE_ACTIVATION         ="PREF_KEY_REPEAT_MODE_ACTIVATION";

    //Id of the playback notification
    private static final int NOTIFICATION_ID                           = 1916;

    private MediaSessionCompat mediaSession;
    private PlayerAdapter playback;
    /**
     * Associates manager with the service (used for managing notification)
     */
    private MediaNotificationManager mediaNotificationManager;
    /**
     * This field is to keep track of whether the service was started before
     */
    private boolean isServiceInStartedState;
    /**
     * Used to know whether onSkipToNext is called due to Playback completed so
     * that nextButton reset functionality not performed
     */
    private boolean isFromPlaybackCompleted;

    /**
     * We are creating all the fundamental components for starting the service here
     */

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, TAG);
        MediaSessionCallback callback=new MediaSessionCallback();
        mediaSession.setCallback(callback);
        // These flags let the session receive media buttons, transport controls and queue commands
        // such as add and remove.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Set the session's token so that client activities can communicate with it.
        setSessionToken(mediaSession.getSessionToken());
        mediaNotificationManager = new MediaNotificationManager(this);
        // The adapter is created after the session because its listener writes playback states
        // into mediaSession.
        playback=new MediaPlayerAdapter(this,new MediaPlayerListener());
    }

    /**
     * Stops the service when the task is removed
     * @param rootIntent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stop the service if the Task associated with the service is removed
        stopSelf(); }

    /**
     * Ensure that the player release the resource associated with player such as surface,
     * threads etc
     */
   @Override
    public void onDestroy() {
        // Playback is stopped first, which abandons focus and unregisters the noisy receiver, and
        // only then is the session released.
        super.onDestroy();
        playback.stop();
        mediaSession.release();
    }

    /**
     *
     * @param clientPackageName The package name of the application which is requesting access to
     *                          this service
     * @param clientUid         The uid of the application which is requesting access to this service
     * @param rootHints         Browser root hints which are the hint for the content hierarchy
     * @return                  Browser Root for this service which will be used for browsing
     * AccentMediaBrowser
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                 int clientUid,
                                 @Nullable Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid.
        return new BrowserRoot(ACCENT_MEDIA_ROOT_ID, null);
    }

    /**
     * We are built so that we can't browse. So, we send the library's media items (null) to result
     *
     * @param parentId The parentId that was specified earlier in onGetRoot()
     * @param result The list with content to be sent back to browser
     */
    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // MusicLibrary.getMediaItems always returns null, so browsers receive no children.
        result.sendResult(MusicLibrary.getMediaItems());
    }

    /**
     * Persist the current song index in shared preference
     * @param queueIndex index associated with the song in queue
     */
    private void persistQueueIndex(int queueIndex)
    {
        // isShuffleActive and isRepeatActive read this same file.
        SharedPreferences sharedPreferences=getSharedPreferences(PREF_APP_ACCENT_FILENAME,MODE_PRIVATE);
        sharedPreferences.edit().putInt(PREF_KEY_CURRENT_SONG_POSITION,queueIndex).apply();
    }

    /**
     * Find whether shuffle mode is active
     * @return boolean value representing whether shuffle mode is active or not
     * true indicates that shuffle is active else inactive
     */
    private boolean isShuffleActive()
    {
        // This is read on every call, so a change to the stored flag applies at the next skip
        // without telling the service.
        SharedPreferences sharedPreferences=getSharedPreferences(PREF_APP_ACCENT_FILENAME,MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_KEY_SHUFFLE_ACTIVATION,false);

    }
    /**
     * Find whether repeat mode is active
     * @return boolean value representing whether repeat mode is active or not
     * true indicates that repeat is active else inactive
     */
    private boolean isRepeatActive()
    {
        SharedPreferences sharedPreferences=getSharedPreferences(PREF_APP_ACCENT_FILENAME,MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_KEY_REPEAT_MODE_ACTIVATION,false);
    }

    /**
     * Inner class handling the service state, moving to started, stopped and finished state
     */
    private class ServiceManager {

        /**
         * Function responsible for moving the service to started state
         * @param playbackState current playback state of service
         */
        private void moveServiceToStartedState(PlaybackStateCompat playbackState) {
            Notification notification =
                    mediaNotificationManager.getNotification(
                            playback.getCurrentMedia(), playbackState, getSessionToken());

            // The service is started only once per started period. startForeground is still called
            // on every play so the notification reflects the new state.
            if (!isServiceInStartedState) {
                ContextCompat.startForegroundService(
                        MediaPlaybackService.this,
                        new Intent(MediaPlaybackService.this, MediaPlaybackService.class));
                isServiceInStartedState = true;
            }

            startForeground(NOTIFICATION_ID, notification);
        }

        /**
         * Function responsible for handling moving the service to pause state
         * @param playbackState current playback state of service
         */
        private void updateNotificationForPause(PlaybackStateCompat playbackState) {
            // Leaving the foreground but keeping the notification lets the user dismiss it while
            // paused. It is then reposted under the same id with the paused state.
            stopForeground(false);
            Notification notification =
                    mediaNotificationManager.getNotification(
                            playback.getCurrentMedia(), playbackState, getSessionToken());
            mediaNotificationManager.getNotificationManager()
                    .notify(NOTIFICATION_ID, notification);
        }

        /**
         * Function responsible for moving the service out of the started state
         * @param playbackState current playback state of service
         */
        private void moveServiceOutOfStartedState(PlaybackStateCompat playbackState) {
            // This removes the notification and stops the service. The flag is reset so the next
            // play starts the service again.
            stopForeground(true);
            stopSelf();
            isServiceInStartedState = false;

        }

    }

    /**
     * Listener for MediaPlayer playback states changes
     */
    public class MediaPlayerListener extends PlaybackInfoListener {

        private final ServiceManager serviceManager;

        MediaPlayerListener() {
            serviceManager = new ServiceManager();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

            //check the state of player to update ,notify and take necessary action
            mediaSession.setPlaybackState(state);
            // Every state is published to the session first. States other than playing, paused and
            // stopped change nothing else.
            switch (state.getState())
            {
                case PlaybackStateCompat.STATE_PLAYING: {
                    serviceManager.moveServiceToStartedState(state);
                    break;
                }
                case PlaybackStateCompat.STATE_PAUSED: {
                    serviceManager.updateNotificationForPause(state);
                    break;
                }
                case PlaybackStateCompat.STATE_STOPPED: {
                    serviceManager.moveServiceOutOfStartedState(state);
                    break;
                }
            }
        }

        @Override
        public void onPlaybackCompleted() {
            // This lets onSkipToNext tell a finished track from a user skip. onSkipToNext clears
            // the flag in both branches.
            isFromPlaybackCompleted=true;
            //play next -called explicitly as onSkipToNext will only be called when there exists next song
            mediaSession.getController().getTransportControls().skipToNext();
        }
    }



    /**
     * Callback for MediaSession, which provide a list of methods that will be called,
     * when media controller will communicate with MediaSession
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * This is the extras key that onPlayFromMediaId reads. If the key is absent, getInt yields
         * index 0.
         */
        public static final String KEY_QUEUE_INDEX="key_queue_index";
        private MediaMetadataCompat preparedMedia;
        /**
         * Queue of music to play
         */
        private List<MediaSessionCompat.QueueItem> queue=new ArrayList<>();
        /**
         * current index in playing queue
         */
        private int queueIndex = -1;
        /**
         *  Used to know whether OnPause is called
         */
        private boolean isPaused;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            // The first added item selects index 0. Later additions leave the current index
            // unchanged.
            queueIndex = (queueIndex == -1) ? 0 : queueIndex;
            mediaSession.setQueue(queue);
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            if(!queue.isEmpty())
            {
                // The index to remove comes from MusicLibrary, not from the description, so it
                // must be set before removing. A value outside the queue throws
                // IndexOutOfBoundsException.
                int indexToRemove= MusicLibrary.getQueueRemoveIndex();

                queue.remove(indexToRemove);

                //setting remaining index constant
                if(indexToRemove<queueIndex) {
                    // Removing an item before the current one shifts the current item down by one.
                    // For example, with index 3, removing index 1 gives index 2, which is the same
                    // song.
                    queueIndex--;
                    onPrepare(); //to ensure that player still plays the currect index
                }
                else if(queueIndex==indexToRemove)
                {
                    //update the index so that player still play the correct index
                    if(queue.isEmpty())
                        indexToRemove=-1;
                    else if(indexToRemove==-1)
                    {
                        indexToRemove=queueIndex;
                    }
                    else if(indexToRemove==queue.size()) {
                        //last song in the queue play first song
                        indexToRemove = 0;
                    }
                    // When the current item is removed, the index stays on the item that slid into
                    // its place. If that was the last item it wraps to 0, and an emptied queue
                    // gives -1. For example, size 4 with index 3 removed gives size 3, so the
                    // index becomes 0.
                    queueIndex=indexToRemove;
                    onPrepare();  //to ensure that player still plays the correct index
                }
                // The saved position follows the current item, as the saved queue loses the row.
                persistQueueIndex(queueIndex);
                mediaSession.setQueue(queue);
            }

        }

        /**
         * Called when media browser wants to prepare music. This function prepares the
         * metadata of song required for starting playback for a given mediaQueueIndex. It is also needed for holding
         * the Media Session active to ensure that our component can still be used
         * by remote control code.
         */
        @Override
        public void onPrepare() {
            // Loads the item at queueIndex together with its album art bitmap, and activates the
            // session the first time.
            if (!(queueIndex < 0 || queue.isEmpty())) {
                String mediaId = queue.get(queueIndex)
                        .getDescription().getMediaId();
                preparedMedia = MusicLibrary.getMetadata(
                        MediaPlaybackService.this, mediaId);
                mediaSession.setMetadata(preparedMedia);

                if (!mediaSession.isActive()) {
                    mediaSession.setActive(true);
                }
            }
        }


        /**
         * Called when media browser wants to play music.
         *
         * Resumes a user paused playback, otherwise starts the playback of the prepared media.
         */
        @Override
        public void onPlay() {
            if (!queue.isEmpty()) {
                // Skips and onPlayFromMediaId null out preparedMedia, which forces the item at the
                // new index to be prepared here.
                if (preparedMedia == null) {
                    //used for playing all and random playing
                    onPrepare();
                }
                // Play resumes only when the user paused and the session reports paused. Otherwise
                // the prepared item restarts from the beginning, and its index and album play
                // count are recorded.
                PlaybackStateCompat stateCompat = mediaSession.getController().getPlaybackState();
                /*resume only when the pause state is selected by the user and not because focus is lost*/
                if(isPaused&&stateCompat!=null&&stateCompat.getState()==PlaybackStateCompat.STATE_PAUSED)
                {
                    playback.resumePlayback();
                    isPaused=false;
                }
                else
                {
                    playback.playFromMedia(preparedMedia);
                    persistQueueIndex(queueIndex);
                    // The album is known by the id that ends its art URI, as albums may share a name.
                    AlbumStatusManager.updateAlbumPlayCountAsync(getContentResolver(),ContentUris.parseId(Uri.parse(preparedMedia.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))));
                }
            }
        }

        @Override
        public void onPause() {
            // The flag is set before pausing so that a later onPlay resumes rather than restarts.
            // Focus loss pauses the adapter directly and leaves this flag false.
            isPaused=true;
            playback.pause();
        }

        @Override
        public void onStop() {
            playback.stop();
            mediaSession.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            isPaused=false;
            if(!queue.isEmpty()) {
                boolean isLastIndex=queueIndex == (queue.size() - 1);
                    // A track that finishes on the last item stops playback unless repeat or
                    // shuffle is on. A user skip from the last item wraps instead. For example,
                    // with size 3 and index 2, the index becomes 3 % 3 = 0.
                    if (isFromPlaybackCompleted && isLastIndex && !isRepeatActive() && !isShuffleActive()) {
                        //stop the playback
                        onStop();
                        isFromPlaybackCompleted = false;
                    }
                    else {
                        isFromPlaybackCompleted=false;
                        if(isShuffleActive())
                        {
                            // A random pick may choose the current song again.
                            Random random=new Random();
                            queueIndex=random.nextInt(queue.size());
                        }
                        else
                            queueIndex = ++queueIndex % queue.size();
                        preparedMedia = null;
                        onPlay();
                    }
            }
        }

        @Override
        public void onSkipToPrevious() {
            isPaused=false;
            // Skipping back ignores shuffle and wraps from 0 to the last item. For example, with
            // size 4 and index 0, the index becomes 3; an empty queue keeps -1.
            queueIndex = (queueIndex <= 0) ? queue.size() - 1 : queueIndex - 1;
            preparedMedia = null;
            onPlay();
        }

        @Override
        public void onSeekTo(long pos) {
            playback.seekTo(pos);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            isPaused=false;
            // The whole queue is replaced with the library's list. The mediaId argument is not
            // used, and the start position comes from extras.
            queue.clear();
            queue.addAll(MusicLibrary.getQueueItems()); //queue is prepared by the library
            mediaSession.setQueue(queue);
            preparedMedia = null;
            queueIndex=extras.getInt(MediaSessionCallback.KEY_QUEUE_INDEX);
            onPlay();
        }
    }
}
