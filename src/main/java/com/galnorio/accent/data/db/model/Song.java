package com.galnorio.accent.data.db.model;

/**
 * Base type of one song in a list; songs themselves travel as MediaMetadataCompat, so it holds no
 * fields of its own.
 */
public class Song {
}
