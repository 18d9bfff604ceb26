/*
 * Opens a bottom-sheet dialog that lists the given sort options with the row at
 * lastSelectedSortIndex checked. A row click closes the dialog and reports the chosen index and
 * option to the caller. Each call builds a fresh dialog, adapter and listener, and nothing is kept
 * between calls.
 */
package com.galnorio.accent.ui.listing;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;

import java.util.List;

public class SortByHelper {

    public static void popupSortOptionsDialog(final Activity activity,
                                              int lastSelectedSortIndex,
                                              final List<SortOptions> listSortOptions,
                                              final SortOptionsClickListener sortOptionClickListener) {
        final Dialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.dialog_sort_by);
        dialog.show();

        // The RecyclerView is looked up after setContentView because it exists only in the
        // dialog's inflated layout.
        RecyclerView rvSortBy = dialog.findViewById(R.id.rv_sort_by);
        rvSortBy.setLayoutManager(new LinearLayoutManager(activity));
        rvSortBy.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        SortByAdapter sortByAdapter = new SortByAdapter(listSortOptions, lastSelectedSortIndex);
        rvSortBy.setAdapter(sortByAdapter);
        sortByAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                // The dialog closes on every click, even when no callback was passed. The position
                // indexes the same list the adapter shows, so listSortOptions.get(position) is the
                // tapped option.
                dialog.dismiss();
                if(sortOptionClickListener!=null){
                    sortOptionClickListener.onSortOptionClick(position, listSortOptions.get(position));
                }
            }
        });
    }
}
