package com.galnorio.accent.utils;

import android.content.res.Resources;

public final class ViewUtils {
    private ViewUtils() {}

    /**
     * Converts density-independent pixels to whole pixels of this device's screen.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
