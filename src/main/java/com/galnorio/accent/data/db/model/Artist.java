/*
 * Plain holder for one artist row: a key, a display name, and album and song counts. The counts
 * are held as Strings, so callers must parse them before doing arithmetic or numeric sorting.
 * Every field is null until its setter runs.
 */
package com.galnorio.accent.data.db.model;

public class Artist {

    private String artistKey;
    private String artistName;
    private String albumCount;
    private String songCount;

    public String getArtistKey() {
        return artistKey;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(String albumCount) {
        this.albumCount = albumCount;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }
}
