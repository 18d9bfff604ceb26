// The README's start: opens the app in Robolectric as a user would and shows its home screen.
package com.galnorio.accent.host;

import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * mvn -B test -Dtest=Start [-Dlibrary=FILE]: fills the music library from the sample (or FILE),
 * starts the launcher activity, lets it sync, prints what home shows and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver.setUpDevice(AppDriver.libraryFile());
        HomeActivity home = AppDriver.startApp();
        AppDriver.print(home);
        File screenshot = AppDriver.screenshot(home, "home");
        System.out.println("Screenshot: " + screenshot);
    }
}
