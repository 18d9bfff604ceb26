/*
 * Holds shared string constants: four tags naming where a search started, and one date-time
 * pattern.
 */
package com.galnorio.accent.utils;

public final class AppConstants {
    private AppConstants() {}

    public static final String SEARCH_FROM_HOME = "SEARCH_FROM_HOME";
    public static final String SEARCH_FROM_ALBUM = "SEARCH_FROM_ALBUM";
    public static final String SEARCH_FROM_ARTIST = "SEARCH_FROM_ARTIST";
    public static final String SEARCH_FROM_GENRE = "SEARCH_FROM_GENRE";
    /**
     * Year first, 24-hour clock, seconds included.
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
