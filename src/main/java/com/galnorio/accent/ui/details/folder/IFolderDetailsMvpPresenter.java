/*
 * Single presenter action: start loading the songs in the folder at the given absolute path.
 */
package com.galnorio.accent.ui.details.folder;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IFolderDetailsMvpPresenter<V extends IFolderDetailsMvpView> extends IBaseMvpPresenter<V> {
    void onFolderDetailsViewPrepared(String folderAbsolutePath);
}
