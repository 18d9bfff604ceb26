package com.galnorio.accent.ui.listing.genre;

import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

public interface IGenreListingMvpView extends IBaseMvpView {

    /**
     * Only called with a non-empty list of genres.
     */
    void onGenreDataPrepared(List<Genre> listGenre);
}
