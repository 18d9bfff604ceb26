package com.galnorio.accent.ui.audioeffects;

/**
 * Holds one equalizer preset's name and whether it is the one in use.
 */
public class Presets {

    private String presetName;
    private boolean isSelected;

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
