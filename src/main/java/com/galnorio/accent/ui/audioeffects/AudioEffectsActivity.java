/*
 * Screen that lists equalizer bands and presets from an android Equalizer created on audio session
 * 0, and keeps the two lists in step. setUpEqualizerBands builds the band rows and sends seek-bar
 * changes to setBandLevel, then calls setUpPresets to build the horizontal preset row. A preset
 * click applies the preset, moves the selected flag, and rebuilds the band list in place from the
 * equalizer's new levels. The Equalizer instance lives only in these listener closures.
 */
package com.galnorio.accent.ui.audioeffects;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.utils.ViewUtils;
import com.galnorio.accent.utils.decoration.FirstItemPaddingDecoration;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectsActivity extends AppCompatActivity {

    private boolean isBound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_effects);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        setUpEqualizerBands();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setUpEqualizerBands() {
        // Priority 0 on audio session 0; both lists below are read from this single instance.
        final Equalizer equalizer = new Equalizer(0, 0);

        RecyclerView rvEqualizerBands = findViewById(R.id.rv_equalizer);
        rvEqualizerBands.setLayoutManager(new LinearLayoutManager(this));
        rvEqualizerBands.setNestedScrollingEnabled(false);
        final List<EqualizerBands> listBands = prepareEqualizerBands(equalizer);

        final EqualizerAdapter equalizerAdapter = new EqualizerAdapter(listBands);
        rvEqualizerBands.setAdapter(equalizerAdapter);
        equalizerAdapter.setBandLevelChangeListener(new EqualizerBandLevelChangeListener() {
            @Override
            public void onBandLevelChange(int position, int level) {
                // The position is the band index because prepareEqualizerBands adds bands in index
                // order; the int values are narrowed to short for the Equalizer API.
                equalizer.setBandLevel((short) position, (short) level);
            }
        });

        setUpPresets(equalizer, listBands, equalizerAdapter);
    }

    private void setUpPresets(final Equalizer equalizer, final List<EqualizerBands> listBands, final EqualizerAdapter equalizerAdapter) {
        RecyclerView rvPresets = findViewById(R.id.rv_presets);
        rvPresets.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPresets.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(16F)));
        rvPresets.setNestedScrollingEnabled(false);
        final List<Presets> listPresets = preparePresets(equalizer);

        final PresetsAdapter presetsAdapter = new PresetsAdapter(listPresets);
        rvPresets.setAdapter(presetsAdapter);
        presetsAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                Presets selectedPreset = listPresets.get(position);
                // The list position is used as the preset index because preparePresets adds
                // presets in index order.
                equalizer.usePreset((short) position);
                // The previous selection is found before any flag changes; if the clicked preset
                // was already selected, both positions are the same.
                int previousPosition = getLastSelectedPosition(listPresets);
                Presets previousPresets = listPresets.get(previousPosition);

                previousPresets.setSelected(false);
                selectedPreset.setSelected(true);
                listPresets.set(position, selectedPreset);
                listPresets.set(previousPosition, previousPresets);
                presetsAdapter.notifyItemChanged(position);
                presetsAdapter.notifyItemChanged(previousPosition);

                // The list is cleared and refilled instead of replaced because EqualizerAdapter
                // holds a reference to this same list object.
                listBands.clear();
                listBands.addAll(prepareEqualizerBands(equalizer));
                equalizerAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the index of the first selected preset; if none is selected it returns size - 1, for
     * example 2 for three presets, and -1 for an empty list.
     */
    private int getLastSelectedPosition(List<Presets> listPresets) {
        int position = 0;
        for (Presets preset : listPresets) {
            if (preset.isSelected())
                return position;
            position++;
        }

        return position - 1;
    }

    private List<Presets> preparePresets(Equalizer equalizer) {
        List<Presets> resultList = new ArrayList<>();
        short totalPresets = equalizer.getNumberOfPresets();

        for (short i = 0; i < totalPresets; i++) {
            Presets presets = new Presets();
            presets.setPresetName(equalizer.getPresetName(i));
            // Only index 0 starts selected, which getLastSelectedPosition depends on to find the
            // previous selection.
            presets.setSelected(i == 0);    // Select just the first preset by default

            resultList.add(presets);
        }

        System.out.println("Presets: " + resultList);

        return resultList;
    }

    private List<EqualizerBands> prepareEqualizerBands(Equalizer equalizer) {
        List<EqualizerBands> resultList = new ArrayList<>();
        short totalBands = equalizer.getNumberOfBands();

        for (short i = 0; i < totalBands; i++) {
            EqualizerBands equalizerBands = new EqualizerBands();
            equalizerBands.setCenterFrequency(equalizer.getCenterFreq(i));
            equalizerBands.setCurrentBandLevel(equalizer.getBandLevel(i));
            // getBandLevelRange gives [min, max] for the whole equalizer, so every band gets the
            // same bounds.
            equalizerBands.setLowerBandLevel(equalizer.getBandLevelRange()[0]);
            equalizerBands.setUpperBandLevel(equalizer.getBandLevelRange()[1]);

            resultList.add(equalizerBands);
        }

        return resultList;
    }
}
