/*
 * Compares two song lists for DiffUtil, where each song is a MediaMetadataCompat. Two songs are
 * the same item when their media id strings are equal. No payload method is overridden, so
 * DiffUtil's default null payload leaves changed rows to be fully rebound.
 */
package com.galnorio.accent.utils.diffutils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.util.DiffUtil;

import java.util.List;

public class SongDiffUtil extends DiffUtil.Callback {
    private List<MediaMetadataCompat> listOldSongs;
    private List<MediaMetadataCompat> listNewSongs;

    public SongDiffUtil(List<MediaMetadataCompat> listOldSongs, List<MediaMetadataCompat> listNewSongs) {
        this.listOldSongs = listOldSongs;
        this.listNewSongs = listNewSongs;
    }

    @Override
    public int getOldListSize() {
        return this.listOldSongs.size();
    }

    @Override
    public int getNewListSize() {
        return this.listNewSongs.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A song without a media id makes getString return null here, and calling equals on it
        // throws NullPointerException.
        return listOldSongs.get(oldItemPosition).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                .equals(listNewSongs.get(newItemPosition).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // The content check is handed wholly to MediaMetadataCompat.equals rather than to selected
        // metadata keys.
        return listOldSongs.get(oldItemPosition).equals(listNewSongs.get(newItemPosition));
    }
}
