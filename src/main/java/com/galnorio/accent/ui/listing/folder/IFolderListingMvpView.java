/*
 * View callback that receives the prepared list of music folders once loading finishes.
 */
package com.galnorio.accent.ui.listing.folder;

import com.galnorio.accent.data.db.model.Folder;
import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.List;

public interface IFolderListingMvpView extends IBaseMvpView {

    void onMusicFolderListingPrepared(List<Folder> listFolders);
}
