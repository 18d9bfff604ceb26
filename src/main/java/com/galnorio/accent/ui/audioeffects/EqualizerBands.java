/*
 * Plain holder for one equalizer band, storing its center frequency and its current level together
 * with the lower and upper bounds of its range. AudioEffectsActivity fills it from the Equalizer,
 * and EqualizerAdapter reads it.
 */
package com.galnorio.accent.ui.audioeffects;

public class EqualizerBands {

    /**
     * Stored as returned by getCenterFreq; EqualizerAdapter divides it by 1000 for display.
     */
    private int centerFrequency;
    private short lowerBandLevel;
    private short upperBandLevel;
    private short currentBandLevel;

    public int getCenterFrequency() {
        return centerFrequency;
    }

    public void setCenterFrequency(int centerFrequency) {
        this.centerFrequency = centerFrequency;
    }

    public short getLowerBandLevel() {
        return lowerBandLevel;
    }

    public void setLowerBandLevel(short lowerBandLevel) {
        this.lowerBandLevel = lowerBandLevel;
    }

    public short getUpperBandLevel() {
        return upperBandLevel;
    }

    public void setUpperBandLevel(short upperBandLevel) {
        this.upperBandLevel = upperBandLevel;
    }

    public short getCurrentBandLevel() {
        return currentBandLevel;
    }

    public void setCurrentBandLevel(short currentBandLevel) {
        this.currentBandLevel = currentBandLevel;
    }
}
