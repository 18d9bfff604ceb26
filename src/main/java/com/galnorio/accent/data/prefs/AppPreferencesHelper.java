/*
 * Stores playback state and listing sort choices as key-value pairs in one private
 * SharedPreferences file named by the caller. Each setter opens an editor, writes one key and
 * calls apply, which updates memory at once and writes to disk in the background, so a read right
 * after a write already sees the new value. Each getter supplies a default for keys never written.
 */
package com.galnorio.accent.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferencesHelper implements IPreferencesHelper {

    /**
     * These key strings are the names stored on disk, so renaming one leaves existing saved values
     * unreadable under the new name.
     */
    private static final String PREF_KEY_CURRENT_SONG_POSITION = "PREF_KEY_CURRENT_SONG_POSITION";
    private static final String PREF_KEY_SHUFFLE_ACTIVATION = "PREF_KEY_SHUFFLE_ACTIVATION";
    private static final String PREF_KEY_REPEAT_MODE_ACTIVATION = "PREF_KEY_REPEAT_MODE_ACTIVATION";
    private static final String PREF_KEY_ALBUM_LISTING_SORT_INDEX = "PREF_KEY_ALBUM_LISTING_SORT_INDEX";
    private static final String PREF_KEY_SONG_LISTING_SORT_INDEX = "PREF_KEY_SONG_LISTING_SORT_INDEX";
    private static final String PREF_KEY_ARTIST_LISTING_SORT_INDEX = "PREF_KEY_ARTIST_LISTING_SORT_INDEX";

    private final SharedPreferences sharedPreferences;

    public AppPreferencesHelper(Context context, String preferenceName) {
        // Only this app can read the file.
        this.sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    @Override
    public void persistCurrentSongPosition(int songPosition) {
        // apply returns no success result, so a failed disk write is not reported to the caller.
        sharedPreferences.edit().putInt(PREF_KEY_CURRENT_SONG_POSITION, songPosition).apply();
    }

    @Override
    public int getCurrentPlayingSongPosition() {
        // Returns 0 if no position was ever saved, the same value as a saved first position.
        return sharedPreferences.getInt(PREF_KEY_CURRENT_SONG_POSITION, 0);
    }

    @Override
    public void toggleShuffle(boolean shouldShuffle) {
        sharedPreferences.edit().putBoolean(PREF_KEY_SHUFFLE_ACTIVATION, shouldShuffle).apply();
    }

    @Override
    public boolean isShuffleActivated() {
        // Shuffle and repeat both default to off on a fresh install.
        return sharedPreferences.getBoolean(PREF_KEY_SHUFFLE_ACTIVATION, false);
    }

    @Override
    public void toggleRepeat(boolean shouldRepeat) {
        sharedPreferences.edit().putBoolean(PREF_KEY_REPEAT_MODE_ACTIVATION, shouldRepeat).apply();
    }

    @Override
    public boolean isRepeatModeSet() {
        return sharedPreferences.getBoolean(PREF_KEY_REPEAT_MODE_ACTIVATION, false);
    }

    @Override
    public int getAlbumListingSortIndex() {
        // All three sort indexes default to 0 until their setter stores another value.
        return sharedPreferences.getInt(PREF_KEY_ALBUM_LISTING_SORT_INDEX, 0);
    }

    @Override
    public void setAlbumListingSortIndex(int sortIndex) {
        sharedPreferences.edit().putInt(PREF_KEY_ALBUM_LISTING_SORT_INDEX, sortIndex).apply();
    }

    @Override
    public int getSongListingSortIndex() {
        return sharedPreferences.getInt(PREF_KEY_SONG_LISTING_SORT_INDEX, 0);
    }

    @Override
    public void setSongListingSortIndex(int sortIndex) {
        sharedPreferences.edit().putInt(PREF_KEY_SONG_LISTING_SORT_INDEX, sortIndex).apply();
    }

    @Override
    public int getArtistListingSortIndex() {
        return sharedPreferences.getInt(PREF_KEY_ARTIST_LISTING_SORT_INDEX, 0);
    }

    @Override
    public void setArtistListingSortIndex(int sortIndex) {
        sharedPreferences.edit().putInt(PREF_KEY_ARTIST_LISTING_SORT_INDEX, sortIndex).apply();
    }
}
