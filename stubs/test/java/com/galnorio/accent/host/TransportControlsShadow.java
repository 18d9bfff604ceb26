// Stand-in for Android's media session service, transport controls: a Robolectric shadow of
// android.media.session.MediaController.TransportControls that hands each control to the
// session's callback, on its handler. See MediaSessionShadow.
package com.galnorio.accent.host;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each control goes straight to the Dispatch that MediaSessionShadow keeps for the owning
 * controller, with the caller it records there, instead of going through the controller's session
 * binder as it does on Android.
 */
@Implements(MediaController.TransportControls.class)
public class TransportControlsShadow {

    @RealObject
    private MediaController.TransportControls realControls;

    @Implementation
    protected void prepare() {
        session().dispatchPrepare(caller());
    }

    @Implementation
    protected void play() {
        session().dispatchPlay(caller());
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        session().dispatchPlayFromMediaId(caller(), mediaId, extras);
    }

    @Implementation
    protected void pause() {
        session().dispatchPause(caller());
    }

    @Implementation
    protected void stop() {
        session().dispatchStop(caller());
    }

    @Implementation
    protected void seekTo(long pos) {
        session().dispatchSeekTo(caller(), pos);
    }

    @Implementation
    protected void skipToNext() {
        session().dispatchNext(caller());
    }

    @Implementation
    protected void skipToPrevious() {
        session().dispatchPrevious(caller());
    }

    /** MediaControllerCompat's setShuffleMode and setRepeatMode come here too. */
    @Implementation
    protected void sendCustomAction(String action, Bundle args) {
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("CustomAction cannot be null.");
        }
        session().dispatchCustomAction(caller(), action, args);
    }

    /** The controller these controls belong to (the inner class's outer instance). */
    private MediaController controller() {
        return ReflectionHelpers.getField(realControls, "this$0");
    }

    private MediaSessionShadow.Dispatch session() {
        return MediaSessionShadow.dispatchTo(controller());
    }

    private RemoteUserInfo caller() {
        return MediaSessionShadow.callerOf(controller());
    }
}
