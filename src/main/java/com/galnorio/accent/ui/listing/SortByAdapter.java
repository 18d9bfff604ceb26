/*
 * Lists sort options as rows of labels and puts a check icon on the row at the index given at
 * construction. That index is fixed for the adapter's life. Tapping a row only reports its
 * position to the listener, and SortByHelper builds a new adapter each time the dialog opens.
 */
package com.galnorio.accent.ui.listing;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;

import java.util.List;

public class SortByAdapter extends RecyclerView.Adapter<SortByAdapter.ViewHolder> {

    private IRecyclerViewItemClickListener recyclerViewItemClickListener;

    private List<SortOptions> listSortOptions;
    /**
     * Index of the row that shows the check icon. It is compared with each bound position, so an
     * out-of-range value leaves every row unchecked.
     */
    private int lastSelectedIndex;

    public SortByAdapter(List<SortOptions> listSortOptions, int lastSelectedIndex) {
        this.listSortOptions = listSortOptions;
        this.lastSelectedIndex = lastSelectedIndex;
    }

    public void setRecyclerViewItemClickListener(IRecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sort_by, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SortOptions currentOption = listSortOptions.get(position);

        holder.tvSortByLabel.setText(currentOption.getSortByLabel());

        // Both branches set the visibility because a recycled holder keeps whatever visibility it
        // had for the row it showed before.
        if(position == lastSelectedIndex){
            holder.ivCheckIcon.setVisibility(View.VISIBLE);
        }else {
            holder.ivCheckIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since it is not checked here.
        return listSortOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSortByLabel;
        ImageView ivCheckIcon;
        ConstraintLayout cslContentHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSortByLabel = itemView.findViewById(R.id.tv_sort_by_label);
            ivCheckIcon = itemView.findViewById(R.id.iv_check_icon);
            cslContentHolder = itemView.findViewById(R.id.csl_sort_by_item);

            cslContentHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips clicks when no listener is set or when the holder has no adapter position, for
            // example during removal.
            if(recyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                recyclerViewItemClickListener.onRecyclerViewItemClick(v, getAdapterPosition());
            }
        }
    }
}
