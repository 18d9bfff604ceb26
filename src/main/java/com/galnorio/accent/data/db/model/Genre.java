package com.galnorio.accent.data.db.model;

/**
 * Plain holder for one genre of the device's music library.
 */
public class Genre {

    private long genreId;
    private String genreName;

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }
}
