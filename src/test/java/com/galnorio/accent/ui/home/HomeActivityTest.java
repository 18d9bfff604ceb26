package com.galnorio.accent.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnorio.accent.R;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.listing.playlist.PlaylistListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.addPlaylist;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.playlistNames;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.popupItem;
import static com.galnorio.accent.ui.listing.playlist.PlaylistSteps.texts;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsThreePlaylistsWithTheirMenuAndCatchesUpWhenItComesBack() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        for (String name : new String[]{"Delta", "Alpha", "Charlie", "Bravo"}) {
            addPlaylist(name);
        }
        HomeActivity home = AppDriver.startApp();
        RecyclerView rows = ((CardView) home.findViewById(R.id.cv_playlist))
                .findViewById(R.id.rv_horizontal_scroll_section_home);
        View viewAll = home.findViewById(R.id.btn_view_all);
        assertEquals(Arrays.asList("Delta", "Alpha", "Charlie"), texts(rows, R.id.tv_playlist_name));
        assertEquals(View.VISIBLE, viewAll.getVisibility());

        AppDriver.click(AppDriver.row(rows, 0).findViewById(R.id.iv_menu_icon));
        popupItem(R.id.action_delete);
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Alpha", "Charlie", "Bravo"), texts(rows, R.id.tv_playlist_name));
        assertEquals(View.GONE, viewAll.getVisibility());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_playlist, 0);
        PlaylistListingActivity listing = AppDriver.next(PlaylistListingActivity.class);
        AppDriver.click(listing.findViewById(R.id.fab_create_new_playlist));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText("Echo");
        AppDriver.click(create.findViewById(R.id.btn_create_playlist));
        AppDriver.back();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"), playlistNames());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        AppDriver.click(viewAll);
        AppDriver.next(PlaylistListingActivity.class);
    }
}
