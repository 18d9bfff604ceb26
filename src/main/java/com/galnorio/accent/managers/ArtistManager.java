package com.galnorio.accent.managers;

import android.database.Cursor;

import com.galnorio.accent.data.db.model.Artist;

import java.util.ArrayList;
import java.util.List;

public class ArtistManager {
    public static String[] getArtistProjections () {
        return new String[] {
                "artist_key",
                "artist",
                "number_of_albums",
                "number_of_tracks"
        };
    }

    // get artist key from artist cursor
    public static String getArtistKey (Cursor artistCursor){
        return artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[0]));
    }

    public static String getArtistName (Cursor artistCursor){
        return artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[1]));
    }

    // prepare list of artists with key, name, album count and song count
    public static List<Artist> prepareArtists (Cursor artistCursor){

        // if cursor is null, return null
        // if cursor is empty, return empty list
        // if it has some rows, return a non-empty list
        List<Artist> listArtist;

        if (artistCursor == null) {
            listArtist = null;
        } else {
            listArtist = new ArrayList<>();
            if (artistCursor.moveToFirst()) {
                do {
                    Artist artist = new Artist();
                    artist.setArtistKey(artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[0])));
                    artist.setArtistName(artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[1])));
                    artist.setAlbumCount(artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[2])));
                    artist.setSongCount(artistCursor.getString(artistCursor.getColumnIndexOrThrow(ArtistManager.getArtistProjections()[3])));
                    listArtist.add(artist);
                } while (artistCursor.moveToNext());
            }
        }
        return listArtist;
    }
}
