/*
 * Shows albums in a sortable list. It builds a fixed table of twelve sort options, reads the
 * stored sort index from the presenter and passes the matching sort value to it. The presenter
 * answers through onAlbumsPrepared, which hands the albums and the bare sort column to the adapter
 * so it can draw group symbols. The sort menu opens SortByHelper's dialog, and a new choice is
 * passed to the presenter with its index and value. Row clicks either open the album details page
 * or toggle the album's favorite state.
 */
package com.galnorio.accent.ui.listing.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.listing.SortByHelper;
import com.galnorio.accent.ui.listing.SortOptions;
import com.galnorio.accent.ui.listing.SortOptionsClickListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumListingActivity extends BaseActivity implements IAlbumListingMvpView {

    /** UI Fields */
    private RecyclerView rvAlbumListing;
    /**
     * Created once in setUpAlbumListing and kept, so later album lists go through updateAlbums
     * instead of a new adapter.
     */
    private AlbumListingAdapter adapterAlbumListing;

    /** Presenter layer objects */
    private AlbumListingPresenter<IAlbumListingMvpView> presenter;

    /** Options offered in the sort dialog */
    private List<SortOptions> listSortOptions;

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, AlbumListingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        /** Create Presenter object */
        presenter = new AlbumListingPresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        // The presenter is attached before setUpViewInitialization because that step reads the
        // last sort index from it and asks it for albums.
        presenter.onAttach(this);

        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicInitialization();
        setUpAlbumListing();
    }

    private void setUpAlbumListing() {
        listSortOptions = prepareSortOptions();
        // The stored index selects the option, so it must lie within the twelve entries from
        // prepareSortOptions.
        String lastSortType = listSortOptions.get(presenter.getLastSelectedSortIndex()).getSortByValue();
        // Strips the direction so only the column is left; for example, "album_artist DESC"
        // becomes "album_artist". The adapter matches on the bare column when it picks group
        // symbols.
        String sortType = lastSortType
                .replace(" ASC", "")
                .replace(" DESC", "");
        /** Initialize album listing RV and its adapter class */
        rvAlbumListing = findViewById(R.id.rv_albums_listing);
        rvAlbumListing.setLayoutManager(new LinearLayoutManager(this));
        adapterAlbumListing = new AlbumListingAdapter(this, sortType);
        rvAlbumListing.setAdapter(adapterAlbumListing);

        // The presenter gets the full value with its direction, while the adapter got only the
        // column.
        presenter.onAlbumListingViewCreated(lastSortType);
    }

    private void setUpBasicInitialization(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "", true);

        FloatingActionButton fab = findViewById(R.id.fab);
        setUpMusicPlayerFab(fab);
    }

    @Override
    public void onAlbumsPrepared(final List<Album> listAlbums) {
        // The column is derived again from the presenter's current index on each delivery, so
        // after a new choice the symbols follow the new order. For example, index 6 gives
        // "album_song_count", and rows are then grouped by song count.
        String sortType = listSortOptions.get(presenter.getLastSelectedSortIndex()).getSortByValue()
                .replace(" ASC", "")
                .replace(" DESC", "");
        adapterAlbumListing.updateAlbums(listAlbums, sortType);

        // The listener is replaced on each delivery so it captures the newest list. Its positions
        // match the adapter's copy, which updateAlbums has just filled with the same albums.
        adapterAlbumListing.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                final Album clickedAlbum = listAlbums.get(position);
                // Clicks on the row body and on the heart icon both arrive here, and the clicked
                // view's id tells them apart.
                switch (clickedView.getId()){
                    case R.id.csl_album_content_holder:
                        openAlbumDetailPage(clickedView, clickedAlbum);
                        break;

                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, clickedAlbum);
                        break;
                }
            }
        });
    }

    @Override
    public void onEmptyAlbumList() {

    }

    /**
     * Builds the options from two parallel arrays, where entry i of sortByLabels is shown for
     * entry i of sortByValues. The loop runs over the labels' length, so both arrays must keep the
     * same length and order. The list index is what the presenter stores as the last selected
     * sort.
     */
    private List<SortOptions> prepareSortOptions(){
        List<SortOptions> resultList = new ArrayList<>();

        String[] sortByLabels = {
                "Album name (A-Z)",
                "Album name (Z-A)",
                "Artist (A-Z)",
                "Artist (Z-A)",
                "Released year (Latest First)",
                "Released year (Old First)",
                "Song count (Max First)",
                "Song count (Min First)",
                "Play count (Top to Least)",
                "Play count (Least to Top)",
                "Recently played (Current to Earlier)",
                "Recently played (Earlier to Current)"
        };

        String[] sortByValues = {
                "album_name ASC",
                "album_name DESC",
                "album_artist ASC",
                "album_artist DESC",
                "album_release_year DESC",
                "album_release_year ASC",
                "album_song_count DESC",
                "album_song_count ASC",
                "album_play_count DESC",
                "album_play_count ASC",
                "album_play_time_stamp DESC",
                "album_play_time_stamp ASC"
        };


        for(int i=0; i< sortByLabels.length; i++){
            SortOptions sortOptions = new SortOptions();
            sortOptions.setSortByLabel(sortByLabels[i]);
            sortOptions.setSortByValue(sortByValues[i]);
            resultList.add(sortOptions);
        }
        return resultList;
    }


    private void toggleFavoriteAlbum(View clickedView, final Album album){
        ImageView ivFavorite = clickedView.findViewById(R.id.iv_favorite_icon);
        // The icon switches to the opposite of the album's current state before the presenter is
        // told, so the row reflects the tap at once. A value of 1 means favorite.
        if(album.getIsAlbumFavorite() == 1){
            ivFavorite.setImageResource(R.drawable.ic_favorite_border_white);
        }else {
            ivFavorite.setImageResource(R.drawable.ic_favorite_white);
        }

        presenter.onFavoriteIconClick(album);
    }

    private void openAlbumDetailPage(View clickedView, final Album album){
        AlbumDetailsActivity.launch(this, clickedView, album);
    }

    /**
     * Menu creation and its events
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_listing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_sort:
                // The dialog gets the current index so that row is checked, along with the same
                // options list the labels came from.
                SortByHelper.popupSortOptionsDialog(this,
                        presenter.getLastSelectedSortIndex(),
                        listSortOptions,
                        new SortOptionsClickListener() {
                            @Override
                            public void onSortOptionClick(int index, SortOptions sortOption) {
                                // Picking the option that is already active does nothing, so the
                                // presenter is asked to re-sort only on a real change.
                                if(index != presenter.getLastSelectedSortIndex()){
                                    presenter.onSortOptionClicked(index, sortOption.getSortByValue());
                                }
                            }
                        });
                return true;

            case android.R.id.home:
                // The toolbar's up arrow closes this screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
