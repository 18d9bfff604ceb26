/*
 * Binds each EqualizerBands entry to a frequency label and a SeekBar, shifting the band's level
 * range so the bar starts at 0. The list is shared with the caller and read on each bind, so
 * changes to it show after a notify call. User drags are reported to the optional
 * EqualizerBandLevelChangeListener as the band position and the absolute level.
 */
package com.galnorio.accent.ui.audioeffects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnorio.accent.R;

import java.util.List;

public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.ViewHolder> {

    private List<EqualizerBands> listBands;
    private EqualizerBandLevelChangeListener bandLevelChangeListener;

    public EqualizerAdapter(List<EqualizerBands> listBands) {
        this.listBands = listBands;
    }

    public void setBandLevelChangeListener(EqualizerBandLevelChangeListener bandLevelChangeListener) {
        this.bandLevelChangeListener = bandLevelChangeListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_equalizer, parent, false);
        return new EqualizerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EqualizerBands equalizerBands = listBands.get(position);
        // Integer division by 1000 truncates; for example, a center frequency of 60000 is shown as
        // "60 Hz".
        String centerFrequency = (equalizerBands.getCenterFrequency() / 1000) + " Hz";
        holder.tvCenterFrequency.setText(centerFrequency);
        // For a range of -1500 to 1500 the maximum is 3000, and a current level of 0 sets progress
        // to 1500.
        holder.sbFrequency.setMax(equalizerBands.getUpperBandLevel() - equalizerBands.getLowerBandLevel());
        // As the minimum level is represented as 0
        holder.sbFrequency.setProgress(equalizerBands.getCurrentBandLevel() - equalizerBands.getLowerBandLevel());
    }

    @Override
    public int getItemCount() {
        return listBands.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {

        SeekBar sbFrequency;
        TextView tvCenterFrequency;

        public ViewHolder(View itemView) {
            super(itemView);
            sbFrequency = itemView.findViewById(R.id.sb_frequency);
            tvCenterFrequency = itemView.findViewById(R.id.tv_center_frequency);
            sbFrequency.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser check keeps setProgress calls made during binding from being sent back
            // to the listener.
            if (bandLevelChangeListener != null && fromUser) {
                // As the minimum level is represented as 0
                bandLevelChangeListener.onBandLevelChange(getAdapterPosition(), listBands.get(getAdapterPosition()).getLowerBandLevel() + progress);
            }
        }

        /**
         * Only progress changes matter here, so the touch start and stop callbacks do nothing.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
