package com.galnorio.accent.ui.splash;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

/**
 * Presenter to initialize all basic app configurations and information and then open home activity
 */

public interface ISplashMvpPresenter<V extends ISplashMvpView> extends IBaseMvpPresenter<V>{
    /**
     * Starts the album status sync; the view gets onAlbumStatusTableUpdate when it ends.
     */
    void updateAlbumStatusTableData();
}
