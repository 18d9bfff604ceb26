/*
 * Contract for small persisted settings: the current song position, shuffle and repeat flags, and
 * a sort index for each of the album, song and artist listings, each paired with a getter.
 */
package com.galnorio.accent.data.prefs;

public interface IPreferencesHelper {

    void persistCurrentSongPosition(int songPosition);

    int getCurrentPlayingSongPosition();

    void toggleShuffle(boolean shouldShuffle);

    boolean isShuffleActivated();

    void toggleRepeat(boolean shouldRepeat);

    boolean isRepeatModeSet();

    int getAlbumListingSortIndex();

    void setAlbumListingSortIndex(int sortIndex);

    int getSongListingSortIndex();

    void setSongListingSortIndex(int sortIndex);

    int getArtistListingSortIndex();

    void setArtistListingSortIndex(int sortIndex);

}
