/*
 * Player presenter contract: toggling and querying repeat and shuffle, the current song position,
 * and removing queued items.
 */
package com.galnorio.accent.ui.player;

import com.galnorio.accent.ui.base.IBaseMvpPresenter;

public interface IPlayerMvpPresenter<V extends IPlayerMvpView> extends IBaseMvpPresenter<V> {

    void onRepeatIconPressed();

    void onShuffleIconPressed();

    boolean isRepeatModeSet();

    boolean isShuffleActivated();

    int getCurrentSongPosition();

    void removeQueueItem(String mediaId);
}
