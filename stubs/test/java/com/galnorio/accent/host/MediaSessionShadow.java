// Stand-in for Android's media session service, session side: a Robolectric shadow of
// android.media.session.MediaSession (extends Robolectric's ShadowMediaSession). Each session is
// recorded by its token, with the flags it sets, so that MediaControllerShadow and
// TransportControlsShadow can hand a controller's calls to the session's callback, on the
// callback's handler, as the system service would. The other way, the session keeps its metadata
// and queue for its controllers and posts each change to the callbacks registered on them
// (MediaControllerCompat takes playback state from the compat session directly, but metadata and
// queue only from here).
package com.galnorio.accent.host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.media.MediaMetadata;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(MediaSession.class)
public class MediaSessionShadow extends ShadowMediaSession {

    /** Sessions by the binder their token carries; a controller's token carries the same one. */
    private static final Map<Object, MediaSession> SESSIONS =
            Collections.synchronizedMap(new IdentityHashMap<Object, MediaSession>());

    @RealObject
    private MediaSession realSession;

    private int flags;
    private MediaMetadata metadata;
    private List<MediaSession.QueueItem> queue;
    /** Controllers with callbacks, which hear of metadata and queue changes. */
    private final List<MediaController> listeningControllers = new CopyOnWriteArrayList<>();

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

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        this.metadata = metadata;
        postToControllers("MSG_UPDATE_METADATA", metadata);
    }

    @Implementation
    protected void setQueue(List<MediaSession.QueueItem> queue) {
        this.queue = queue == null ? null : new ArrayList<>(queue);
        postToControllers("MSG_UPDATE_QUEUE",
                this.queue == null ? null : new ParceledListSlice<>(this.queue));
    }

    /** What MediaController.Callback.CallbackStub would do for each controller: post the change. */
    private void postToControllers(String messageField, Object obj) {
        int what = ReflectionHelpers.getStaticField(MediaController.class, messageField);
        for (MediaController controller : listeningControllers) {
            ReflectionHelpers.callInstanceMethod(MediaController.class, controller, "postMessage",
                    ReflectionHelpers.ClassParameter.from(int.class, what),
                    ReflectionHelpers.ClassParameter.from(Object.class, obj),
                    ReflectionHelpers.ClassParameter.from(Bundle.class, null));
        }
    }

    @Resetter
    public static void reset() {
        SESSIONS.clear();
        ShadowMediaSession.reset();
    }

    /** The flags of the controller's session, 0 when it has none. */
    static long flagsOf(MediaController controller) {
        MediaSessionShadow session = shadowOf(controller);
        return session == null ? 0 : session.flags;
    }

    static MediaMetadata metadataOf(MediaController controller) {
        MediaSessionShadow session = shadowOf(controller);
        return session == null ? null : session.metadata;
    }

    static List<MediaSession.QueueItem> queueOf(MediaController controller) {
        MediaSessionShadow session = shadowOf(controller);
        return session == null || session.queue == null ? null : new ArrayList<>(session.queue);
    }

    /** Called when a callback is registered on the controller. */
    static void addListeningController(MediaController controller) {
        MediaSessionShadow session = shadowOf(controller);
        if (session != null && !session.listeningControllers.contains(controller)) {
            session.listeningControllers.add(controller);
        }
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

    private static MediaSessionShadow shadowOf(MediaController controller) {
        MediaSession session = sessionOf(controller);
        return session == null ? null : (MediaSessionShadow) Shadow.extract(session);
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
