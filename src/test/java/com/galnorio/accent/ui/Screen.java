package com.galnorio.accent.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: what a screen shows, the menus a user taps and the favourites saved. */
public final class Screen {

    private Screen() {
    }

    /** Taps the item at position of home's library strip (albums, songs, artists, folders). */
    public static <T extends Activity> T library(Activity home, int position, Class<T> listing) {
        RecyclerView strip = home.findViewById(R.id.rv_music_library_home);
        AppDriver.click(AppDriver.row(strip, position).findViewById(R.id.ll_content_holder));
        return AppDriver.next(listing);
    }

    /** The text of a view of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list inside a section card. */
    public static RecyclerView section(Activity activity, int cardId) {
        return activity.findViewById(cardId).findViewById(R.id.rv_horizontal_scroll_section_home);
    }

    /**
     * Each row of a list as the texts of the given views joined by " | "; a row without the first
     * view (a header) is left out.
     */
    public static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppDriver.row(list, i);
            if (row.findViewById(ids[0]) == null) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The heart a row of albums shows: the drawable resource of its favourite icon. */
    public static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_favorite_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Saves a value in an album's status row, as playing or a later sync leaves it. */
    public static void saveStatus(String album, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        AppDriver.app().getContentResolver().update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                values, "album_name=?", new String[]{album});
    }

    /** The favourite flag saved for an album. */
    public static int favorite(String album) {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"is_album_favorite"}, "album_name=?", new String[]{album}, null);
        cursor.moveToFirst();
        int flag = cursor.getInt(0);
        cursor.close();
        return flag;
    }

    /** Taps an item of the screen's toolbar menu. */
    public static void menu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        AppDriver.idle();
    }

    /** Taps the menu icon of a row (a song or a playlist) and the item of the menu it shows. */
    public static void songMenu(View row, int itemId) {
        AppDriver.click(row.findViewById(R.id.iv_menu_icon));
        popupItem(itemId);
    }

    /** Picks an item of the popup menu shown last. */
    public static void popupItem(int itemId) {
        if (!ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0)) {
            throw new AssertionError("the popup menu has no item " + itemId);
        }
        AppDriver.idle();
    }

    /** Opens a listing's sort sheet, checks the option marked as chosen and taps the option at index. */
    public static void sort(Activity listing, int markedIndex, int index) {
        menu(listing, R.id.action_sort);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView options = sheet.findViewById(R.id.rv_sort_by);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            assertEquals(i == markedIndex ? View.VISIBLE : View.GONE,
                    AppDriver.row(options, i).findViewById(R.id.iv_check_icon).getVisibility());
        }
        AppDriver.click(AppDriver.row(options, index));
    }
}
