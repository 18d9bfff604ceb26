/*
 * The lifecycle owner calls onStart and onStop, and the browser and controller fields are null
 * outside the span between them. Callbacks handed to registerCallback outlive connections: onStop
 * unregisters them from the controller but keeps them, so each reconnect attaches them again.
 * Subclasses hook in by overriding onConnected and onChildrenLoaded.
 */
package com.galnorio.accent.ui;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a MediaBrowserCompat to the given service in onStart and disconnects in onStop. Once
 * connected it makes the MediaControllerCompat, registers the callbacks handed to
 * registerCallback and gives them the session's current metadata and playback state, calls
 * onConnected and subscribes to the browser root, whose children go to onChildrenLoaded.
 */
public class MediaBrowserHelper {

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Never cleared, so a callback registered once is attached on every later connection.
     */
    private final List<MediaControllerCompat.Callback> callbackList = new ArrayList<>();

    /**
     * Created once per helper and reused by each new browser.
     */
    private final MediaBrowserConnectionCallback connectionCallback = new MediaBrowserConnectionCallback();
    private final MediaBrowserSubscriptionCallback subscriptionCallback = new MediaBrowserSubscriptionCallback();

    /**
     * Non-null from onStart until onStop. The null check in onStart stops a repeated onStart from
     * opening a second connection.
     */
    private MediaBrowserCompat mediaBrowser;
    /**
     * Set only in the connection callback, so it stays null until the service has connected;
     * onStop clears it.
     */
    private MediaControllerCompat mediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void onStart() {
        if (mediaBrowser == null) {
            // The null last argument sends no root hints to the service.
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                    connectionCallback, null);
            mediaBrowser.connect();
        }
    }

    public void onStop() {
        // Callbacks are unregistered before the controller is dropped, so they receive nothing
        // after onStop, while the list itself is kept.
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbackList) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        if (mediaBrowser != null) {
            // Disconnecting and nulling the field lets the next onStart build a fresh browser.
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    /**
     * Called once the controller exists, before the root is subscribed.
     */
    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    /**
     * Receives the root's children from the subscription callback; it does nothing unless
     * overridden.
     */
    protected void onChildrenLoaded(@NonNull String parentId,
                                    @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }

    /**
     * Null until the browser has connected.
     */
    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        // Goes through mediaController, so it needs the browser to have connected first.
        return mediaController.getTransportControls();
    }

    /**
     * Kept for every later connection; registered at once when the controller already exists.
     */
    public void registerCallback(MediaControllerCompat.Callback callback) {
        // Added even before connecting, so the connection callback will attach it later.
        callbackList.add(callback);
        if (mediaController != null) {
            attachCallback(callback);
        }
    }

    private void attachCallback(MediaControllerCompat.Callback callback) {
        // The current metadata and playback state are pushed right after registering, so a new
        // callback starts from the session's present state instead of waiting for the next change.
        mediaController.registerCallback(callback);
        callback.onMetadataChanged(mediaController.getMetadata());
        callback.onPlaybackStateChanged(mediaController.getPlaybackState());
    }

    private class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            try {
                // The session token is only available once the browser has connected, so the
                // controller cannot be created any earlier.
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                // A RemoteException from the session becomes an unchecked exception here.
                throw new IllegalStateException(e);
            }
            for (MediaControllerCompat.Callback callback : callbackList) {
                attachCallback(callback);
            }
            // Runs after all callbacks are attached, so an override finds them already fed the
            // current state.
            MediaBrowserHelper.this.onConnected(mediaController);
            // Subscribing last means the root's children are requested only after onConnected has
            // run.
            mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
        }
    }

    private class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(@NonNull String parentId,
                                     @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // Forwards to the outer method, so subclasses override only that one.
            MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
        }
    }
}
