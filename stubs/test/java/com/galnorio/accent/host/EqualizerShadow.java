// Stand-in for the device's equalizer engine: a Robolectric shadow of
// android.media.audiofx.Equalizer (extends Robolectric's ShadowEqualizer, which keeps the
// AudioEffect plumbing). Five bands with centre frequencies in milliHertz, as the real API gives
// them, one level range of -1500..1500 millibels, band levels that start at 0, and five named
// presets that usePreset applies to the levels.
package com.galnorio.accent.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class EqualizerShadow extends ShadowEqualizer {

    /** What getCurrentPreset gives after a band level was set by hand. */
    public static final short CUSTOM_PRESET = -1;

    private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    private static final short MIN_LEVEL = -1500;
    private static final short MAX_LEVEL = 1500;

    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Jazz", "Pop", "Rock"};
    private static final short[][] PRESET_LEVELS = {
            {0, 0, 0, 0, 0},
            {500, 300, -200, 400, 400},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}
    };

    private final short[] levels = new short[CENTER_FREQUENCIES.length];
    private short currentPreset = 0;

    @Implementation
    protected short getNumberOfBands() {
        return (short) CENTER_FREQUENCIES.length;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return new short[]{MIN_LEVEL, MAX_LEVEL};
    }

    @Implementation
    protected int getCenterFreq(short band) {
        return CENTER_FREQUENCIES[checkBand(band)];
    }

    @Implementation
    protected short getBandLevel(short band) {
        return levels[checkBand(band)];
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        if (level < MIN_LEVEL || level > MAX_LEVEL) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        levels[checkBand(band)] = level;
        currentPreset = CUSTOM_PRESET;
    }

    @Implementation
    protected short getNumberOfPresets() {
        return (short) PRESET_NAMES.length;
    }

    /** An empty name for a preset that does not exist, as the real class gives. */
    @Implementation
    protected String getPresetName(short preset) {
        return preset >= 0 && preset < PRESET_NAMES.length ? PRESET_NAMES[preset] : "";
    }

    @Implementation
    protected short getCurrentPreset() {
        return currentPreset;
    }

    @Implementation
    protected void usePreset(short preset) {
        if (preset < 0 || preset >= PRESET_NAMES.length) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        System.arraycopy(PRESET_LEVELS[preset], 0, levels, 0, levels.length);
        currentPreset = preset;
    }

    private static int checkBand(short band) {
        if (band < 0 || band >= CENTER_FREQUENCIES.length) {
            throw new IllegalArgumentException("AudioEffect: bad parameter value");
        }
        return band;
    }
}
