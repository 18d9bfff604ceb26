/*
 * Holds one playlist's id, name, creation date and modification date, each set after construction.
 * The dates stay as text, so any sorting or formatting of them is up to the caller.
 */
package com.galnorio.accent.data.db.model;

/**
 * Plain holder for one playlist. The dates are kept as the strings the provider gives.
 */
public class Playlist {

    private long playlistId;
    private String name;
    private String dateCreated;
    private String dateModified;

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }
}
