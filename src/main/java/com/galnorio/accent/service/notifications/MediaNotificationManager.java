/*
 * Builds the media-style notification for MediaPlaybackService from the session's metadata and
 * playback state. The constructor creates four reusable media-button actions and then cancels
 * every notification the app currently shows. getNotification works out whether playback is
 * running and passes the metadata description to buildNotification. On Android O and later,
 * buildNotification first makes sure the notification channel exists. It then adds action buttons
 * according to the actions the playback state allows, so the buttons shown follow what the session
 * supports.
 */
package com.galnorio.accent.service.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.R;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.home.HomeActivity;

public class MediaNotificationManager {

    private static final String TAG = NotificationManager.class.getSimpleName();

    /**
     * Request code for the content PendingIntent; with FLAG_CANCEL_CURRENT, each build replaces
     * the previous intent made with this code.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * The channel id comes from the app package name, and createChannel looks the channel up by
     * this id before creating it.
     */
    private static final String CHANNEL_ID = AccentApp.getAppPackageName() + ".channel";
    public static final int NOTIFICATION_ID = 1916;

    private final MediaPlaybackService mediaPlaybackService;
    private NotificationManager notificationManager;

    /**
     * The four actions are built once in the constructor and reused by every build; each sends a
     * media-button broadcast for its PlaybackStateCompat action through MediaButtonReceiver.
     */
    private final NotificationCompat.Action playAction;
    private final NotificationCompat.Action pauseAction;
    private final NotificationCompat.Action nextAction;
    private final NotificationCompat.Action prevAction;


    public MediaNotificationManager(MediaPlaybackService service) {
        mediaPlaybackService = service;

        // The system manager is used both for the channel lookup and creation on O+ and for the
        // cancelAll call below.
        notificationManager = (NotificationManager) mediaPlaybackService
                .getSystemService(Context.NOTIFICATION_SERVICE);

        playAction = new NotificationCompat.Action(R.drawable.ic_play, "Play",
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_PLAY));
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause, "Pause",
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_PAUSE));
        nextAction = new NotificationCompat.Action(R.drawable.ic_skip_next, "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        prevAction = new NotificationCompat.Action(R.drawable.ic_skip_previous, "Prev",
                MediaButtonReceiver.buildMediaButtonPendingIntent(service,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

        // Cancel all notification when we construct so we guarantee that we do not have stray notification
        notificationManager.cancelAll();
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * state and metadata must be non-null because both are dereferenced. Only STATE_PLAYING counts
     * as playing; paused, buffering or stopped states all get the play button.
     */
    public Notification getNotification(MediaMetadataCompat metadata, PlaybackStateCompat state,
                                        MediaSessionCompat.Token token) {
        boolean isPlaying = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        MediaDescriptionCompat description = metadata.getDescription();

        NotificationCompat.Builder notificationBuilder = buildNotification(state, token, description, isPlaying);
        return notificationBuilder.build();
    }

    private NotificationCompat.Builder buildNotification(PlaybackStateCompat state,
                                                         MediaSessionCompat.Token token,
                                                         MediaDescriptionCompat description,
                                                         boolean isPlaying) {
        // Channels exist only from API 26, so createChannel is reached only behind this check; it
        // runs on every build but creates the channel only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // NotificationCompat passes the channel id on O+ and leaves it out on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mediaPlaybackService, CHANNEL_ID);
        notificationBuilder.setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(description.getIconBitmap())
                .setContentIntent(createContentIntent())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(mediaPlaybackService,
                        PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setColor(ContextCompat.getColor(mediaPlaybackService, R.color.colorPrimaryDark))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(token)
                        .setShowActionsInCompactView(0)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(
                                MediaButtonReceiver.buildMediaButtonPendingIntent(mediaPlaybackService,
                                        PlaybackStateCompat.ACTION_STOP)));

        // Tests the bitmask of allowed actions, so the prev button appears only when the session
        // allows skipping back.
        if ((state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(prevAction);
        }

        // Exactly one of pause or play is always added, between the optional prev and next
        // buttons.
        notificationBuilder.addAction(isPlaying ? pauseAction : playAction);

        if ((state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(nextAction);
        }

        return notificationBuilder;
    }

    /**
     * Tapping the notification opens HomeActivity; FLAG_ACTIVITY_SINGLE_TOP reuses an instance
     * already on top instead of stacking a new one.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(mediaPlaybackService, HomeActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mediaPlaybackService, REQUEST_CODE,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // The channel is created only when none exists with this id; IMPORTANCE_LOW shows it
        // without sound.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, "MediaSession", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("MediaSession and MediaPlayer");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
