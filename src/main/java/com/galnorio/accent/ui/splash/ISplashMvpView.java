package com.galnorio.accent.ui.splash;

import com.galnorio.accent.ui.base.IBaseMvpView;

/**
 * View for splash ui to update progress bar and perform background task
 */

public interface ISplashMvpView extends IBaseMvpView{
    void onShowProgressbar();
    void onHideProgressbar();
    /**
     * Called once the album status sync and the queue load are done, so the splash can move on.
     */
    void onAlbumStatusTableUpdate();
}
