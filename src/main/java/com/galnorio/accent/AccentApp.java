/*
 * Application subclass that, at process start, records the package name and a static reference to
 * itself, then builds one shared data manager over the database helper and the "AccentPrefs"
 * preference file, so other code reaches storage through getInstance().getAppDataManager().
 */
package com.galnorio.accent;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.galnorio.accent.data.AppDataManager;
import com.galnorio.accent.data.db.AppDbHelper;
import com.galnorio.accent.data.prefs.AppPreferencesHelper;

public class AccentApp extends Application {

    private static AccentApp accentAppInstance = null;
    private static AppDataManager appDataManager;
    private static String packageName;

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
        // The null checks keep whatever was set first, so only one data manager exists per
        // process.
        if (accentAppInstance == null) {
            accentAppInstance = this;
        }
        if(appDataManager == null){
            appDataManager = new AppDataManager(new AppDbHelper(getApplicationContext()), new AppPreferencesHelper(getApplicationContext(), "AccentPrefs"));
        }
        // App Id for Accent
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static synchronized AccentApp getInstance() {
        return accentAppInstance;
    }

    public AppDataManager getAppDataManager() {
        return appDataManager;
    }

    public static String getAppPackageName() {
        return packageName;
    }
}
