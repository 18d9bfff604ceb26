/*
 * View contract through which the playlist listing screen receives fetched playlists, or null when
 * the loaded data is cleared.
 */
package com.galnorio.accent.ui.listing.playlist;

import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

public interface IPlaylistListingMvpView extends IBaseMvpView {

    void onPlaylistFetched(List<Playlist> listPlaylists);
}
