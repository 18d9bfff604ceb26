/*
 * Groups integer item-type codes with album sort orders built from MediaStore audio column names.
 */
package com.galnorio.accent.utils;

import android.provider.MediaStore;

public class MediaConstants {
    private MediaConstants() {}

    /**
     * Distinct codes 0 to 2, one each for album, song and genre items.
     */
    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_GENRE = 2;

    public static class AlbumSortOrder {
        public static final String ALBUM_ARTIST = MediaStore.Audio.Media.ARTIST;
        /**
         * Package-private instance field, unlike its siblings, so it is read through an
         * AlbumSortOrder instance.
         */
        String ALBUM_YEAR = "minyear DESC";
        public static final String ALBUM_ASC = MediaStore.Audio.Media.ALBUM_KEY;
        /**
         * Appending DESC reverses the album-key order used by ALBUM_ASC.
         */
        public static final String ALBUM_DESC = MediaStore.Audio.Media.ALBUM_KEY + " DESC";
        public static final String ALBUM_NUMBER_OF_SONGS = "numsongs DESC";
    }
}
