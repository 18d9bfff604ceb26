/*
 * Shows preset names in a row, drawing the selected one with a different background, and forwards
 * item clicks with the adapter position to an optional IRecyclerViewItemClickListener. Selection
 * lives on the Presets objects in the shared list; the adapter only reads it during binding, so
 * the click handler must change the flags and notify the changed positions.
 */
package com.galnorio.accent.ui.audioeffects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;

import java.util.List;

public class PresetsAdapter extends RecyclerView.Adapter<PresetsAdapter.ViewHolder> {

    private List<Presets> listPresets;
    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    public PresetsAdapter(List<Presets> listPresets) {
        this.listPresets = listPresets;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_presets, parent, false);
        return new PresetsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Presets presets = listPresets.get(position);
        holder.tvPreset.setText(presets.getPresetName());

        // Both branches set a background because holders are recycled; otherwise a reused holder
        // could keep the selected look.
        if (presets.isSelected()) {
            holder.tvPreset.setBackgroundResource(R.drawable.background_presets_selected);
        } else {
            holder.tvPreset.setBackgroundResource(R.drawable.background_presets);
        }

    }

    @Override
    public int getItemCount() {
        return listPresets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvPreset;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPreset = itemView.findViewById(R.id.tv_preset);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder can have no adapter position during layout changes, such as right after
            // removal, so those clicks are ignored.
            if (recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                recyclerViewItemClickListener.onRecyclerViewItemClick(view, getAdapterPosition());
        }
    }
}
