package com.galnorio.accent.ui.listing.artist;

import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

/**
 * <p>
 * <b>Description :</b> contract interface for handling update on view layer-artist listing <br/><br>
 */

public interface IArtistListingMvpView extends IBaseMvpView {
    /**
     * Called only with a non-empty list. An empty result sends nothing.
     */
    void onArtistListingDataPrepared(List<Artist> listArtists);
}
