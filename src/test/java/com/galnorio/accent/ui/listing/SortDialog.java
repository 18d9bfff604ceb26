package com.galnorio.accent.ui.listing;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Test helper: the sort menu item of a listing and its sheet of options. */
public final class SortDialog {

    private SortDialog() {
    }

    /** Opens the sort sheet, checks the option marked as chosen and taps the option at index. */
    public static void choose(Activity listing, int markedIndex, int index) {
        ((Toolbar) listing.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sort, 0);
        AppDriver.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.rv_sort_by);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            assertEquals(i == markedIndex ? View.VISIBLE : View.GONE,
                    AppDriver.row(options, i).findViewById(R.id.iv_check_icon).getVisibility());
        }
        AppDriver.click(AppDriver.row(options, index));
    }
}
