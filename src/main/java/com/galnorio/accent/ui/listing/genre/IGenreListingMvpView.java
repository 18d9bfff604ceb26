package com.galnorio.accent.ui.listing.genre;

import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

public interface IGenreListingMvpView extends IBaseMvpView {

    /**
     * Called with every non-null list of genres, also an empty one.
     */
    void onGenreDataPrepared(List<Genre> listGenre);
}
