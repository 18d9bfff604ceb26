/*
 * Presenter contract for the song listing: start loading with a sort clause, change the sort by
 * option index and value, report the current sort index, and handle song or shuffle taps.
 */
package com.galnorio.accent.ui.listing.song;

import com.galnorio.accent.data.db.model.Song;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

import java.util.List;

public interface ISongListingMvpPresenter<V extends ISongListingMvpView> extends IBaseMvpPresenter<V> {

    void onSongListingViewPrepared(String sortOrder);

    void onSortOptionClicked(int position, String sortByValue);

    int getLastSortIndex();

    void onSongClick(List<Song> listSongs, int position);

    void onShuffleHeaderClick(List<Song> listSongs);
}
