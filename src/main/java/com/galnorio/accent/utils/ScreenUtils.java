/*
 * Reads the current resource configuration from a Context to report screen orientation.
 */
package com.galnorio.accent.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static Configuration getConfig(Context context) {
        return context.getResources().getConfiguration();
    }

    public static boolean isLandscape(Context context) {
        // Only landscape yields true, while portrait and undefined orientation both yield false.
        return getConfig(context).orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
