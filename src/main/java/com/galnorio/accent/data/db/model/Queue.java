/*
 * A Song that also carries an int recording which song is playing.
 */
package com.galnorio.accent.data.db.model;

public class Queue extends Song{

    private int playingSong;

    public int getPlayingSong() {
        return playingSong;
    }

    public void setPlayingSong(int currentSong) {
        this.playingSong = currentSong;
    }
}
