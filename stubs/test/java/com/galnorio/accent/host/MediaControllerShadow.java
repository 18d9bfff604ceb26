// Stand-in for Android's media session service, controller side: a Robolectric shadow of
// android.media.session.MediaController (extends Robolectric's ShadowMediaController). It gives a
// controller its session's flags and hands commands (sendCommand, which
// MediaControllerCompat.addQueueItem and removeQueueItem use) and media buttons to the session's
// callback. See MediaSessionShadow.
package com.galnorio.accent.host;

import android.content.Intent;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

@Implements(MediaController.class)
public class MediaControllerShadow extends ShadowMediaController {

    @RealObject
    private MediaController realController;

    @Implementation
    protected long getFlags() {
        return MediaSessionShadow.flagsOf(realController);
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
}
