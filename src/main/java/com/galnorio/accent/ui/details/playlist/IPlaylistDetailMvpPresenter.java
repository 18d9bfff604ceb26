/*
 * Presenter contract for the playlist screen: the view reports its creation with a playlist id and
 * song clicks by position, and asks for the full song list.
 */
package com.galnorio.accent.ui.details.playlist;

import com.galnorio.accent.data.db.model.Song;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

import java.util.List;

public interface IPlaylistDetailMvpPresenter<V extends IPlaylistDetailMvpView> extends IBaseMvpPresenter<V> {
    void onSongClick(List<Song> listSongs, int position);

    void onPlaylistViewCreated(long playlistId);

    void prepareSongs();
}
