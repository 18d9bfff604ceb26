/*
 * Screen listing the audio genres. onCreate builds a GenreListingPresenter on the framework
 * LoaderManager and attaches itself as the view. It then sets up the toolbar, player button and
 * list, creating the adapter before the presenter is told the view is ready. Each prepared genre
 * list is handed to the adapter, and a tap on a row opens GenreDetailsActivity for that genre.
 */
package com.galnorio.accent.ui.listing.genre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;

import java.util.List;

public class GenreListingActivity extends BaseActivity implements IGenreListingMvpView {

    private GenreListingPresenter<IGenreListingMvpView> presenter;
    private GenreListingAdapter adapterGenre;

    public static void launch(Context context) {
        Intent intent = new Intent(context, GenreListingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_listing);
        // getLoaderManager, not the support one, because the presenter takes an
        // android.app.LoaderManager.
        presenter = new GenreListingPresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);
        // Runs after onAttach because setting up the list asks the presenter to load, and results
        // are sent to the attached view.
        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        setUpGenreContent();
    }

    private void setUpGenreContent() {
        RecyclerView rvGenre = findViewById(R.id.rv_genre);
        rvGenre.setLayoutManager(new LinearLayoutManager(this));
        adapterGenre = new GenreListingAdapter();
        rvGenre.setAdapter(adapterGenre);
        // Called last so adapterGenre is set before onGenreDataPrepared can use it.
        presenter.onGenreViewPrepared();
    }

    private void setUpBasicViewInitialization() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "Genre", true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        setUpMusicPlayerFab(fab);
    }

    @Override
    public void onGenreDataPrepared(final List<Genre> listGenre) {
        // A new listener replaces the old one on each delivery, so taps read the list from the
        // latest delivery.
        adapterGenre.updateGenre(listGenre);
        // Uses the listGenre captured here. The adapter holds this same list object, so click
        // positions match rows.
        adapterGenre.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                Genre clickedGenre = listGenre.get(position);
                GenreDetailsActivity.launch(GenreListingActivity.this, clickedGenre);
            }
        });
    }
}
