// Host driver: runs the app in Robolectric as a user would, for the README's start and the tests.
package com.galnorio.accent.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fills the music library, binds MediaPlaybackService as the system would for its browsers,
 * starts the launcher activity and follows the activities the app starts, keeping their back
 * stack as the system does: a screen that another covers is paused and stopped, a screen that
 * finishes is destroyed, and the one below it comes back.
 */
public final class AppDriver {

    private static MediaPlaybackService service;
    /** The back stack, top last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The library named by -Dlibrary=FILE, else the sample library. */
    public static File libraryFile() {
        String library = System.getProperty("library");
        return library == null || library.isEmpty() ? SampleLibrary.defaultLibraryFile() : new File(library);
    }

    /**
     * Sets up the device: the music library from libraryFile (null for a device without music),
     * and MediaPlaybackService bound for every media browser. Background tasks run as they are
     * started, so each idle sees their results.
     */
    public static MediaPlaybackService setUpDevice(File libraryFile) throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screens.clear();
        if (libraryFile == null) {
            SampleLibrary.installEmpty(app());
        } else {
            SampleLibrary.install(app(), libraryFile);
        }
        service = Robolectric.buildService(MediaPlaybackService.class).create().get();
        IBinder binder = service.onBind(new Intent("android.media.browse.MediaBrowserService"));
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MediaPlaybackService.class), binder);
        return service;
    }

    public static MediaPlaybackService service() {
        return service;
    }

    /**
     * Starts the launcher activity, grants the storage permissions it asks for, lets it sync the
     * library and returns the home screen it opens.
     */
    public static HomeActivity startApp() {
        SplashActivity splash = open(SplashActivity.class, new Intent(app(), SplashActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        idle();
        return next(HomeActivity.class);
    }

    /**
     * Runs what is due on the main thread, and the screen's next frame; a screen that finished
     * is then closed and the one below it comes back.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                boolean wasOnTop = i == screens.size() - 1;
                screens.remove(i);
                if (wasOnTop) {
                    screen.pause().stop();
                }
                screen.destroy();
                if (wasOnTop && !screens.isEmpty()) {
                    top().restart().resume();
                }
                idle();
                return;
            }
        }
    }

    /** Presses the back key on the screen on top. */
    public static void back() {
        top().get().onBackPressed();
        idle();
    }

    /**
     * Turns the device to the other orientation: the screen on top is made anew with its saved
     * state and brought on screen, as the system does; returns the new screen.
     */
    public static Activity rotate() {
        Configuration turned = new Configuration(top().get().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        top().configurationChange(turned).visible();
        idle();
        return top().get();
    }

    private static ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /** Lets the given time pass on the main thread, e.g. while a song plays. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Opens the activity the app started last, checks it is of the expected class and brings it
     * on screen. A singleTop activity (its manifest launch mode) that is already on top gets the
     * intent through onNewIntent instead, as the system does.
     */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started; expected " + expected.getSimpleName());
        }
        if (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", expected " + expected.getName());
        }
        if (!screens.isEmpty() && top().get().getClass() == expected && singleTop(intent.getComponent())) {
            top().newIntent(intent);
            idle();
            return expected.cast(top().get());
        }
        return open(expected, intent);
    }

    private static boolean singleTop(ComponentName activity) {
        try {
            return app().getPackageManager().getActivityInfo(activity, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<? extends Activity> covered = screens.isEmpty() ? null : top();
        if (covered != null) {
            covered.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        if (covered != null) {
            covered.stop();
        }
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** Clicks the view as a tap would and lets the app react. */
    public static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the click on " + view);
        }
        idle();
    }

    /** The row of a list at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The text of each visible line of a screen: a text view, or a list row with its texts. */
    private static List<String> lines(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), "", lines);
        return lines;
    }

    /** Prints what the screen shows. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String line : lines(activity)) {
            System.out.println(line);
        }
    }

    private static void collect(View view, String indent, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(list.getChildAt(i), texts);
                lines.add(indent + "  - " + String.join(" | ", texts));
            }
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                lines.add(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), indent, lines);
            }
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            texts.add("[" + ((RecyclerView) view).getChildCount() + " rows]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Saves what the screen shows as target/NAME.png; needs @GraphicsMode(NATIVE) on the caller.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("basedir", "."), "target/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
