package com.galnorio.accent.ui.splash;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final List<String> SAMPLE_ALBUMS = Arrays.asList("Blue Hour Sessions", "Northern Lights",
            "Paper Satellites", "Rust and Thunder", "Static Bloom");

    private static List<String> albumStatusNames() {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"album_name"}, null, null, "album_name");
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    @Test
    public void theSplashSyncsTheLibraryAndOpensHomeWithItsAlbums() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        // An album that is no longer on the device.
        ContentValues gone = new ContentValues();
        gone.put("album_id", 99);
        gone.put("album_name", "Deleted Album");
        AppDriver.app().getContentResolver().insert(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI, gone);

        HomeActivity home = AppDriver.startApp();

        assertEquals(SAMPLE_ALBUMS, albumStatusNames());
        RecyclerView newAdded = ((CardView) home.findViewById(R.id.cv_newely_added))
                .findViewById(R.id.rv_horizontal_scroll_section_home);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < newAdded.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) AppDriver.row(newAdded, i).findViewById(R.id.tv_album_name)).getText().toString());
        }
        Collections.sort(shown);
        assertEquals(SAMPLE_ALBUMS, shown);
    }
}
