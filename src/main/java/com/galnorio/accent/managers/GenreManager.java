package com.galnorio.accent.managers;

import android.database.Cursor;

import com.galnorio.accent.data.db.model.Genre;

import java.util.ArrayList;
import java.util.List;

/**
 * GenreManager class is to prepare all genre related activities.
 * It provides static methods which helps to provide genre objects or genre cursors
 */

public class GenreManager {
    public static String [] getGenreProjections (){
        return new String[] {
                "_id",
                "name"
        };
    }

    // get the genre id from genre cursor
    public static long getGenreId (Cursor genreCursor){
        return genreCursor.getLong(genreCursor.getColumnIndexOrThrow(getGenreProjections()[0]));
    }

    // get the genre name from genre cursor
    public static String getGenreName (Cursor genreCursor){
        return genreCursor.getString(genreCursor.getColumnIndexOrThrow(getGenreProjections()[1]));
    }

    // prepare list of genres with id and name
    public static List<Genre> prepareGenre (Cursor genreCursor){

        // if cursor is null, return null
        // if cursor is empty, return empty list
        // if it has some rows, return a non-empty list
        List<Genre> listGenre;

        if (genreCursor == null) {
            listGenre = null;
        } else {
            listGenre = new ArrayList<>();
            if (genreCursor.moveToFirst()) {
                do {
                    Genre genre = new Genre();
                    genre.setGenreId(genreCursor.getLong(genreCursor.getColumnIndexOrThrow(getGenreProjections()[0])));
                    genre.setGenreName(genreCursor.getString(genreCursor.getColumnIndexOrThrow(getGenreProjections()[1])));
                    listGenre.add(genre);
                } while (genreCursor.moveToNext());
            }
        }
        return listGenre;
    }
}
