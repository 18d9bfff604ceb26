package com.galnorio.accent.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CommonUtils {
    private CommonUtils() {}

    /**
     * The current local time in AppConstants.TIMESTAMP_FORMAT, which sorts as text in time order.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat(AppConstants.TIMESTAMP_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Formats a duration as m:ss, or h:mm:ss from one hour on; 225000 ms gives "3:45".
     */
    public static String milliSecondsToTimerString(long milliSeconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliSeconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The position as a whole percentage of the total; 0 when the total is not known.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The reverse of getProgressPercentage: a percentage of the total, in milliseconds.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * Formats a date given in seconds since the epoch, as the media store keeps date_added.
     */
    public static String getDateFormat(String secondsSinceEpoch) {
        long seconds = Long.parseLong(secondsSinceEpoch);
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(seconds * 1000));
    }

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
