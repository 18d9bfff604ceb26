/*
 * Shows the device's artists in a single-column list and lets the user re-sort it from a dialog in
 * the toolbar menu. onCreate builds the presenter with this activity's loader manager and attaches
 * the view. It then builds the six sort options and the adapter before asking the presenter to
 * load with the SQL order for the saved sort index. Loaded artists are pushed into the adapter,
 * and tapping a row opens the details screen for that artist. Choosing a different sort option
 * saves its index and reloads through the presenter.
 */
package com.galnorio.accent.ui.listing.artist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.listing.SortByHelper;
import com.galnorio.accent.ui.listing.SortOptions;
import com.galnorio.accent.ui.listing.SortOptionsClickListener;

import java.util.ArrayList;
import java.util.List;

public class ArtistListingActivity extends BaseActivity implements IArtistListingMvpView {

    private List<SortOptions> listSortOptions;
    private ArtistListingAdapter adapterArtists;
    private ArtistListingPresenter<IArtistListingMvpView> presenter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ArtistListingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_listing);
        presenter = new ArtistListingPresenter<>(AccentApp.getInstance().getAppDataManager(),
                getLoaderManager());
        // Attaching before setup matters, because the load started from setUpArtistListingContents
        // reports back through the attached view.
        presenter.onAttach(this);
        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        setUpArtistListingContents();
    }

    private void setUpArtistListingContents() {
        // The options list must exist before its entry is looked up by the saved index below, and
        // before the sort dialog can use it.
        listSortOptions = prepareSortByOptions();
        RecyclerView rvArtists = findViewById(R.id.rv_artists);
        // A GridLayoutManager with a span count of 1 lays the rows out as one column.
        rvArtists.setLayoutManager(new GridLayoutManager(this, 1));
        adapterArtists = new ArtistListingAdapter(this);
        rvArtists.setAdapter(adapterArtists);
        // The stored sort index picks one of the six options; for example, index 2 gives
        // "number_of_albums DESC". An index outside 0 to 5 would make List.get throw.
        presenter.onArtistListingViewPrepared(listSortOptions.get(presenter.getCurrentSortIndex()).getSortByValue());
    }

    private void setUpBasicViewInitialization() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "Artists", true);
        FloatingActionButton fab = findViewById(R.id.fab);
        setUpMusicPlayerFab(fab);
    }

    @Override
    public void onArtistListingDataPrepared(final List<Artist> listArtists) {
        // The adapter must already exist here, which setUpArtistListingContents guarantees by
        // creating it before starting the load.
        adapterArtists.updateArtists(listArtists);
        // The listener captures this call's list, so a click position is resolved against the
        // artists last delivered, which are the same ones the adapter shows.
        adapterArtists.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int clickedItemPosition) {
                ArtistDetailsActivity.launch(ArtistListingActivity.this,
                        listArtists.get(clickedItemPosition).getArtistName(), clickedView);
            }
        });
    }


    /**
     * Labels and values are parallel arrays paired by index, and a list position is the sort index
     * that gets saved, so reordering either array changes what a stored index means.
     */
    private List<SortOptions> prepareSortByOptions() {
        List<SortOptions> resultList = new ArrayList<>();
        String[] sortByLabel = {"Artist Name (A-Z)", "Artist Name (Z-A)",
                "Album Count (Max First)", "Album Count (Min First)",
                "Song Count (Max First)", "Song Count (Min First)"};
        String[] sortByValue = {"artist ASC", "artist DESC",
                "number_of_albums DESC", "number_of_albums ASC",
                "number_of_tracks DESC", "number_of_tracks ASC"};

        SortOptions sortOptions;
        for (int index = 0; index < sortByLabel.length; index++) {
            sortOptions = new SortOptions();
            sortOptions.setSortByValue(sortByValue[index]);
            sortOptions.setSortByLabel(sortByLabel[index]);
            resultList.add(sortOptions);
        }
        return resultList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_album_listing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_sort:
                // The current index is passed in so the dialog knows the active option.
                SortByHelper.popupSortOptionsDialog(this, presenter.getCurrentSortIndex(),
                        listSortOptions, new SortOptionsClickListener() {
                            @Override
                            public void onSortOptionClick(int which, SortOptions sortOption) {
                                // Picking the option already in use does nothing; only a different
                                // index is saved and triggers a reload.
                                if (which != presenter.getCurrentSortIndex()) {
                                    presenter.onSortOptionClicked(which, sortOption.getSortByValue());
                                }
                            }
                        });
                break;

            case android.R.id.home:
                // The toolbar's home arrow closes this screen.
                finish();
                break;

            default:
                // Any other item falls through to the base activity's handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
