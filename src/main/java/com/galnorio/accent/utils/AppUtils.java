/*
 * Builds a text/plain ACTION_SEND intent whose subject is the app name and whose text is a store
 * link made from the running package name, then shows it in a chooser.
 */
package com.galnorio.accent.utils;

import android.content.Context;
import android.content.Intent;

import com.galnorio.accent.R;

public final class AppUtils {
    private AppUtils() {}

    /**
     * Offers the app's store link to any app that can send text.
     */
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
