package com.galnorio.accent.ui.home;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.R;
import com.galnorio.accent.data.provider.MusicContract;
import com.galnorio.accent.host.AppDriver;
import com.galnorio.accent.host.SampleLibrary;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.listing.album.AlbumListingActivity;
import com.galnorio.accent.ui.listing.artist.ArtistListingActivity;
import com.galnorio.accent.ui.listing.folder.FoldersListingActivity;
import com.galnorio.accent.ui.listing.genre.GenreListingActivity;
import com.galnorio.accent.ui.listing.playlist.PlaylistListingActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;
import com.galnorio.accent.ui.search.SearchableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static RecyclerView section(HomeActivity home, int cardId) {
        return home.findViewById(cardId).findViewById(R.id.rv_horizontal_scroll_section_home);
    }

    private static List<String> albumNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) AppDriver.row(list, i).findViewById(R.id.tv_album_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theLibraryStripGenresDrawerShareAndSearchOpenTheirScreens() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        RecyclerView library = home.findViewById(R.id.rv_music_library_home);
        List<Class<? extends Activity>> listings = Arrays.asList(AlbumListingActivity.class,
                SongListingActivity.class, ArtistListingActivity.class, FoldersListingActivity.class);
        for (int i = 0; i < listings.size(); i++) {
            AppDriver.click(AppDriver.row(library, i).findViewById(R.id.ll_content_holder));
            AppDriver.next(listings.get(i));
        }
        AppDriver.click(AppDriver.row((RecyclerView) home.findViewById(R.id.rv_genre_home), 2).findViewById(R.id.tv_genre));
        GenreDetailsActivity genre = AppDriver.next(GenreDetailsActivity.class);
        assertEquals("Jazz", ((TextView) genre.findViewById(R.id.tv_genre)).getText().toString());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_album, R.id.nav_songs, R.id.nav_artists, R.id.nav_folders, R.id.nav_genre, R.id.nav_playlist};
        List<Class<? extends Activity>> screens = Arrays.asList(AlbumListingActivity.class, SongListingActivity.class,
                ArtistListingActivity.class, FoldersListingActivity.class, GenreListingActivity.class,
                PlaylistListingActivity.class);
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            AppDriver.idle();
            AppDriver.next(screens.get(i));
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        search.setQuery("rain", true);
        AppDriver.idle();
        SearchableActivity results = AppDriver.next(SearchableActivity.class);
        assertEquals("rain", results.getIntent().getStringExtra(SearchManager.QUERY));
        assertEquals(View.GONE, home.findViewById(R.id.cv_ad).getVisibility());
    }

    private static void update(String album, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        AppDriver.app().getContentResolver().update(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                values, "album_name=?", new String[]{album});
    }

    private static int favoriteFlag(String album) {
        Cursor cursor = AppDriver.app().getContentResolver().query(MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI,
                new String[]{"is_album_favorite"}, "album_name=?", new String[]{album}, null);
        cursor.moveToFirst();
        int flag = cursor.getInt(0);
        cursor.close();
        return flag;
    }

    @Test
    public void albumRowsFollowTheirOrdersAndTheirHeartsFillFavorites() throws Exception {
        AppDriver.setUpDevice(SampleLibrary.defaultLibraryFile());
        HomeActivity home = AppDriver.startApp();
        // What playing and a later sync leave in the album status table, a different order each.
        String[] albums = {"Static Bloom", "Rust and Thunder", "Northern Lights"};
        for (int i = 0; i < albums.length; i++) {
            update(albums[i], "album_play_count", 10 - i);
            update(albums[(i + 1) % 3], "album_play_time_stamp", "2030-01-0" + (3 - i));
            update(albums[(i + 2) % 3], "album_added_time_stamp", "2030-01-0" + (3 - i));
        }
        AppDriver.idle();
        assertEquals(Arrays.asList(albums[0], albums[1], albums[2]),
                albumNames(section(home, R.id.cv_top_played)).subList(0, 3));
        assertEquals(Arrays.asList(albums[1], albums[2], albums[0]),
                albumNames(section(home, R.id.cv_recently_played)).subList(0, 3));
        assertEquals(Arrays.asList(albums[2], albums[0], albums[1]),
                albumNames(section(home, R.id.cv_newely_added)).subList(0, 3));
        assertEquals(View.GONE, home.findViewById(R.id.cv_favorites).getVisibility());

        View topRow = AppDriver.row(section(home, R.id.cv_top_played), 1);
        AppDriver.click(topRow.findViewById(R.id.iv_favorite_icon));
        assertEquals(1, favoriteFlag("Rust and Thunder"));
        assertEquals(R.drawable.ic_favorite, shadowOf(((ImageView) AppDriver.row(section(home, R.id.cv_top_played), 1)
                .findViewById(R.id.iv_favorite_icon)).getDrawable()).getCreatedFromResId());
        RecyclerView favorites = section(home, R.id.cv_favorites);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_favorites).getVisibility());
        assertEquals(Arrays.asList("Rust and Thunder"), albumNames(favorites));

        AppDriver.click(AppDriver.row(favorites, 0).findViewById(R.id.ll_album_content_holder));
        AlbumDetailsActivity details = AppDriver.next(AlbumDetailsActivity.class);
        assertEquals("Rust and Thunder", ((TextView) details.findViewById(R.id.tv_album_title)).getText().toString());

        AppDriver.click(AppDriver.row(favorites, 0).findViewById(R.id.iv_favorite_icon));
        assertEquals(0, favoriteFlag("Rust and Thunder"));
        assertEquals(View.GONE, home.findViewById(R.id.cv_favorites).getVisibility());
    }

    @Test
    public void aDeviceWithoutMusicShowsTheEmptyState() throws Exception {
        AppDriver.setUpDevice(null);
        HomeActivity home = AppDriver.startApp();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_empty_state).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_newely_added).getVisibility());
    }
}
