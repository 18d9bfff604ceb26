/*
 * Opens the audio effects screen from the player's menu and checks that its band seek bars and
 * preset list both read and write the Equalizer the screen creates. A subclass of EqualizerShadow,
 * registered through @Config, runs the real constructor and keeps each newly built Equalizer in a
 * static field. The test can then ask that Equalizer for band levels after the UI has changed
 * them. The bands and presets helpers turn each list into strings: a band row becomes its centre
 * frequency followed by its level, and the preset whose background is the selected drawable is
 * wrapped in brackets.
 */
package com.galnorio.accent.ui.audioeffects;

import android.media.audiofx.Equalizer;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.EqualizerShadow;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.Screen;
import com.galnorio.accent.ui.home.HomeActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;
import com.galnorio.accent.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioEffectsActivityTest.SeenEqualizerShadow.class)
public class AudioEffectsActivityTest {

    /** The equalizer stand-in, keeping the equalizer the screen creates so the test reads its levels. */
    @Implements(Equalizer.class)
    public static class SeenEqualizerShadow extends EqualizerShadow {
        /**
         * The field is static because the test never holds the shadow itself; each construction
         * overwrites it, so it refers to the last Equalizer built.
         */
        static Equalizer seen;
        @RealObject
        private Equalizer real;

        /**
         * Runs Equalizer's (priority, audioSession) constructor on the real object, so it is built
         * as usual, and only then records it.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            Shadow.invokeConstructor(Equalizer.class, real, ClassParameter.from(int.class, priority),
                    ClassParameter.from(int.class, audioSession));
            seen = real;
        }
    }

    /** Each band's row: its centre frequency and the level its seek bar shows (range -1500..1500). */
    private static List<String> bands(RecyclerView rvBands) {
        List<String> bands = new ArrayList<>();
        for (int i = 0; i < rvBands.getAdapter().getItemCount(); i++) {
            View row = AppDriver.row(rvBands, i);
            SeekBar seekBar = row.findViewById(R.id.sb_frequency);
            // Every band's bar spans 0..3000, so progress minus 1500 is the level: progress 1500
            // shows 0, and progress 1800 shows 300.
            assertEquals(3000, seekBar.getMax());
            bands.add(((TextView) row.findViewById(R.id.tv_center_frequency)).getText() + " "
                    + (seekBar.getProgress() - 1500));
        }
        return bands;
    }

    /** The presets, the marked one in brackets. */
    private static List<String> presets(RecyclerView rvPresets) {
        List<String> presets = new ArrayList<>();
        for (int i = 0; i < rvPresets.getAdapter().getItemCount(); i++) {
            TextView preset = (TextView) AppDriver.row(rvPresets, i);
            // The marked preset is told apart only by the drawable resource its background was
            // created from.
            boolean marked = shadowOf(preset.getBackground()).getCreatedFromResId()
                    == R.drawable.background_presets_selected;
            presets.add(marked ? "[" + preset.getText() + "]" : preset.getText().toString());
        }
        return presets;
    }

    @Test
    public void thePlayerMenuOpensTheEqualizerWhoseBandsAndPresetsSetItsLevels() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        SongListingActivity songs = Screen.library(home, 1, SongListingActivity.class);
        AppDriver.click(AppDriver.row((RecyclerView) songs.findViewById(R.id.rv_song_listing), 1));
        AppDriver.click(songs.findViewById(R.id.fab));
        PlayerActivity player = AppDriver.next(PlayerActivity.class);
        Screen.menu(player, R.id.action_audio_effects);
        AudioEffectsActivity effects = AppDriver.next(AudioEffectsActivity.class);
        RecyclerView rvBands = effects.findViewById(R.id.rv_equalizer);
        RecyclerView rvPresets = effects.findViewById(R.id.rv_presets);
        assertEquals(Arrays.asList("60 Hz 0", "230 Hz 0", "910 Hz 0", "3600 Hz 0", "14000 Hz 0"), bands(rvBands));
        assertEquals(Arrays.asList("[Normal]", "Classical", "Jazz", "Pop", "Rock"), presets(rvPresets));

        // The Equalizer is read only after the screen has opened, because the screen builds it.
        Equalizer equalizer = SeenEqualizerShadow.seen;
        // Two steps right with the keys, 150 each from the middle (level 0) of 3000.
        SeekBar band = AppDriver.row(rvBands, 1).findViewById(R.id.sb_frequency);
        // Key presses go through the bar's change handling, so the new level reaches the equalizer
        // and not only the bar: progress 1500 + 300 = 1800 gives level 300.
        band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(300, equalizer.getBandLevel((short) 1));

        // Tapping Jazz moves the brackets off Normal and rewrites every band bar and equalizer
        // level to the preset's values; band 1 goes from the 300 set by the keys to 200.
        AppDriver.click(AppDriver.row(rvPresets, 2));
        assertEquals(Arrays.asList("Normal", "Classical", "[Jazz]", "Pop", "Rock"), presets(rvPresets));
        assertEquals(Arrays.asList("60 Hz 400", "230 Hz 200", "910 Hz -200", "3600 Hz 200", "14000 Hz 500"),
                bands(rvBands));
        assertEquals(-200, equalizer.getBandLevel((short) 2));
    }
}
