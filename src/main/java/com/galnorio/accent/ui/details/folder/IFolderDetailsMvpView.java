package com.galnorio.accent.ui.details.folder;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.galnorio.accent.ui.base.IBaseMvpView;

import java.util.HashMap;
import java.util.List;

public interface IFolderDetailsMvpView extends IBaseMvpView {
    /**
     * Each index is a position in listSongs. The maps are shared with the presenter until the next
     * load replaces them.
     */
    void onFolderSongsPrepared(List<MediaMetadataCompat> listSongs, List<MediaSessionCompat.QueueItem> listQueueItem, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById);
}
