// Host-side application for Robolectric runs: AccentApp as it is, started as in a new process.
package com.galnorio.accent.host;

import com.bumptech.glide.Glide;
import com.galnorio.accent.AccentApp;
import com.galnorio.accent.service.MusicLibrary;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs every test in one JVM with a new application each time, while AccentApp,
 * MusicLibrary and Glide (with the last test's cache folder) keep process-wide state in static
 * fields. This clears that state before AccentApp starts, as a new process would have it.
 * Named in robolectric.properties.
 */
public class HostApp extends AccentApp {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(AccentApp.class, "accentAppInstance", null);
        ReflectionHelpers.setStaticField(AccentApp.class, "appDataManager", null);
        MusicLibrary.setQueueItems(null);
        MusicLibrary.setMapMetadataByMediaId(null);
        MusicLibrary.setMapIndexByMediaId(null);
        MusicLibrary.setQueueRemoveIndex(-1);
        MusicLibrary.setQueueAddIndex(-1);
        Glide.tearDown();
        super.onCreate();
    }
}
