/*
 * Callback carrying an equalizer band's position and its new absolute level.
 */
package com.galnorio.accent.ui.audioeffects;

public interface EqualizerBandLevelChangeListener {
    void onBandLevelChange(int position, int level);
}
