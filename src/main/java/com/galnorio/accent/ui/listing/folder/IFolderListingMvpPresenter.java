/*
 * Presenter calls for the folder screen: start loading the listing, or cancel it.
 */
package com.galnorio.accent.ui.listing.folder;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IFolderListingMvpPresenter<V extends IFolderListingMvpView>
        extends IBaseMvpPresenter<V> {

    void onFolderListingViewPrepared();

    void cancelLoading();
}
