/*
 * Carries one album's columns between cursors, screens and intent extras by flattening them to a
 * Parcel and back. A Parcel holds no field names, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. CREATOR is what the platform calls to rebuild an Album from
 * a Parcel.
 */
package com.galnorio.accent.data.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder for one album. It is Parcelable so screens can hand it over in intent extras. The
 * song count and release year are kept as strings, as the cursors give them.
 */
public class Album implements Parcelable {

    private long albumId;
    private String albumName;
    private String albumArt;
    private String albumArtist;
    private String songsCount;
    private String albumReleaseYear;
    /**
     * Has a setter but no getter. It still travels through the Parcel with every other field.
     */
    private long playCount;
    private String playTimeStamp;
    /**
     * An int rather than a boolean; the status-table conversion tested elsewhere writes 0 for a
     * new album.
     */
    private int isAlbumFavorite;

    public Album() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a long, five strings, a
     * long, a string and an int. Reordering one side without the other shifts every later field
     * into the wrong member.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        albumArt = in.readString();
        albumArtist = in.readString();
        songsCount = in.readString();
        albumReleaseYear = in.readString();
        playCount = in.readLong();
        playTimeStamp = in.readString();
        isAlbumFavorite = in.readInt();
    }

    /**
     * The platform finds this by name when it rebuilds Albums, and arrays of them, from a Parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor's read order. The flags go unused because no field is
        // itself Parcelable.
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(albumArt);
        dest.writeString(albumArtist);
        dest.writeString(songsCount);
        dest.writeString(albumReleaseYear);
        dest.writeLong(playCount);
        dest.writeString(playTimeStamp);
        dest.writeInt(isAlbumFavorite);
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getSongsCount() {
        return songsCount;
    }

    public void setSongsCount(String songsCount) {
        this.songsCount = songsCount;
    }

    public String getAlbumReleaseYear() {
        return albumReleaseYear;
    }

    public void setAlbumReleaseYear(String albumReleaseYear) {
        this.albumReleaseYear = albumReleaseYear;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayTimeStamp(String playTimeStamp) {
        this.playTimeStamp = playTimeStamp;
    }

    public int getIsAlbumFavorite() {
        return isAlbumFavorite;
    }

    public void setIsAlbumFavorite(int isAlbumFavorite) {
        this.isAlbumFavorite = isAlbumFavorite;
    }
}
