// Stand-in for Android's media session service, session side: a Robolectric shadow of
// android.media.session.MediaSession (extends Robolectric's ShadowMediaSession). Each session is
// recorded by its token, with the flags it sets, so that MediaControllerShadow and
// TransportControlsShadow can hand a controller's calls to the session's callback, on the
// callback's handler, as the system service would.
package com.galnorio.accent.host;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaSession.class)
public class MediaSessionShadow extends ShadowMediaSession {

    /** Sessions by the binder their token carries; a controller's token carries the same one. */
    private static final Map<Object, MediaSession> SESSIONS =
            Collections.synchronizedMap(new IdentityHashMap<Object, MediaSession>());

    @RealObject
    private MediaSession realSession;

    private int flags;

    @Override
    @Implementation
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        SESSIONS.put(realSession.getSessionToken().getBinder(), realSession);
    }

    @Implementation
    protected void setFlags(int flags) {
        this.flags = flags;
    }

    @Resetter
    public static void reset() {
        SESSIONS.clear();
        ShadowMediaSession.reset();
    }

    /** The flags of the controller's session, 0 when it has none. */
    static long flagsOf(MediaController controller) {
        MediaSession session = sessionOf(controller);
        if (session == null) {
            return 0;
        }
        MediaSessionShadow shadow = Shadow.extract(session);
        return shadow.flags;
    }

    /**
     * The controller's session, to dispatch to; when it has none the calls do nothing, as calls to
     * a session that is gone.
     */
    static Dispatch dispatchTo(MediaController controller) {
        MediaSession session = sessionOf(controller);
        if (session == null) {
            return (Dispatch) Proxy.newProxyInstance(Dispatch.class.getClassLoader(),
                    new Class<?>[]{Dispatch.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return null;
                        }
                    });
        }
        return reflector(Dispatch.class, session);
    }

    /** Who calls: the controller's package in this process. */
    static RemoteUserInfo callerOf(MediaController controller) {
        return new RemoteUserInfo(controller.getPackageName(), Process.myPid(), Process.myUid());
    }

    private static MediaSession sessionOf(MediaController controller) {
        MediaSession.Token token = controller.getSessionToken();
        return token == null ? null : SESSIONS.get(token.getBinder());
    }

    /** MediaSession's own dispatch methods; each posts to the callback's handler. */
    @ForType(MediaSession.class)
    interface Dispatch {
        void dispatchPrepare(RemoteUserInfo caller);

        void dispatchPlay(RemoteUserInfo caller);

        void dispatchPlayFromMediaId(RemoteUserInfo caller, String mediaId, Bundle extras);

        void dispatchPause(RemoteUserInfo caller);

        void dispatchStop(RemoteUserInfo caller);

        void dispatchNext(RemoteUserInfo caller);

        void dispatchPrevious(RemoteUserInfo caller);

        void dispatchSeekTo(RemoteUserInfo caller, long pos);

        void dispatchCustomAction(RemoteUserInfo caller, String action, Bundle args);

        void dispatchCommand(RemoteUserInfo caller, String command, Bundle args, ResultReceiver cb);

        void dispatchMediaButton(RemoteUserInfo caller, Intent mediaButtonIntent);
    }
}
