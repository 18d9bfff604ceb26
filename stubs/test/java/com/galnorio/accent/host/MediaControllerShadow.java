// Stand-in for Android's media session service, controller side: a Robolectric shadow of
// android.media.session.MediaController (extends Robolectric's ShadowMediaController). It gives a
// controller its session's flags, metadata and queue, registers its callbacks for the session's
// changes, and hands commands (sendCommand, which MediaControllerCompat.addQueueItem and
// removeQueueItem use) and media buttons to the session's callback. See MediaSessionShadow.
package com.galnorio.accent.host;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaController.class)
public class MediaControllerShadow extends ShadowMediaController {

    @RealObject
    private MediaController realController;

    @Implementation
    protected long getFlags() {
        return MediaSessionShadow.flagsOf(realController);
    }

    @Override
    @Implementation
    protected MediaMetadata getMetadata() {
        return MediaSessionShadow.metadataOf(realController);
    }

    @Implementation
    protected List<MediaSession.QueueItem> getQueue() {
        return MediaSessionShadow.queueOf(realController);
    }

    /**
     * The framework's own registration, so that the session's changes reach the callback on its
     * handler (Robolectric's shadow only lists the callback; it still does, for getCallbacks()).
     */
    @Override
    @Implementation
    protected void registerCallback(MediaController.Callback callback, Handler handler) {
        super.registerCallback(callback, handler);
        reflector(Framework.class, realController).registerCallback(callback, handler);
        MediaSessionShadow.addListeningController(realController);
    }

    @Override
    @Implementation
    protected void unregisterCallback(MediaController.Callback callback) {
        super.unregisterCallback(callback);
        reflector(Framework.class, realController).unregisterCallback(callback);
    }

    @Implementation
    protected void sendCommand(String command, Bundle args, ResultReceiver cb) {
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command cannot be null or empty");
        }
        MediaSessionShadow.dispatchTo(realController)
                .dispatchCommand(MediaSessionShadow.callerOf(realController), command, args, cb);
    }

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
        if (keyEvent == null) {
            throw new IllegalArgumentException("KeyEvent may not be null");
        }
        if (!KeyEvent.isMediaSessionKey(keyEvent.getKeyCode())) {
            return false;
        }
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        MediaSessionShadow.dispatchTo(realController)
                .dispatchMediaButton(MediaSessionShadow.callerOf(realController), mediaButtonIntent);
        return true;
    }

    @ForType(MediaController.class)
    interface Framework {
        @Direct
        void registerCallback(MediaController.Callback callback, Handler handler);

        @Direct
        void unregisterCallback(MediaController.Callback callback);
    }
}
