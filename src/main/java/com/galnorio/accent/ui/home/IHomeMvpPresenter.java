/*
 * Presenter side of the home screen contract. Each prepare method is called by the view once a
 * section is ready, and the presenter answers through IHomeMvpView callbacks.
 */
package com.galnorio.accent.ui.home;

import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IHomeMvpPresenter<V extends IHomeMvpView> extends IBaseMvpPresenter<V> {

    void onFavoritesSectionViewPrepared(int sectionType);

    void onTopPlayedSectionViewPrepared(int sectionItemType);

    void onRecentlyPlayedSectionViewPrepared(int sectionType);

    void onNewAddedSectionViewPrepared(int sectionType);

    void onMoodSectionViewPrepared(int sectionType);

    void onFavoriteIconClick(Album album);

    void onPlaylistSectionViewPrepared();

    void onGenreSectionViewPrepared();

    /**
     * HomePresenter reads only four fixed entries, so itemsCount must be between 0 and 4.
     */
    void onMusicLibrarySectionViewPrepared(int itemsCount);
}
