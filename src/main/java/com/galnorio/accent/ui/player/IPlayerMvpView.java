/*
 * Callbacks the player view receives when repeat or shuffle changes.
 */
package com.galnorio.accent.ui.player;

import com.galnorio.accent.ui.base.IBaseMvpView;

public interface IPlayerMvpView extends IBaseMvpView {

    void onRepeatToggled(boolean isRepeatMode);

    void onShuffleToggled(boolean isShuffleMode);
}
