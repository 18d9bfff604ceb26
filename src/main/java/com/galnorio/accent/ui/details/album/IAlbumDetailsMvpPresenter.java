/*
 * Contract for the album detail presenter: it loads an album by name, toggles its favorite state
 * for a menu item, loads the songs once the song section exists, and plays a song list from a
 * given position.
 */
package com.galnorio.accent.ui.details.album;

import android.view.MenuItem;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Song;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

import java.util.List;

public interface IAlbumDetailsMvpPresenter<V extends IAlbumDetailsMvpView> extends IBaseMvpPresenter<V> {

    void prepareAlbum(String albumName);

    void onFavoriteIconClick(Album album, MenuItem menuItem);

    void onSongSectionViewCreated(String albumName);

    void onSongClick(List<Song> listSongs, int position);
}
