/*
 * Screen listing the folders that contain music, with a toolbar, a player button and a list. It
 * builds a FolderListingPresenter on the support LoaderManager, attaches itself as the presenter's
 * view, then readies its views; the last of these steps asks the presenter to start loading. When
 * the folders arrive they go to the adapter, and a tap on a row opens FolderDetailsActivity for
 * that folder. Pressing back cancels a running load first.
 */
package com.galnorio.accent.ui.listing.folder;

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
import com.galnorio.accent.data.db.model.Folder;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.folder.FolderDetailsActivity;

import java.util.List;

public class FoldersListingActivity extends BaseActivity implements IFolderListingMvpView {

    private FolderListingPresenter<IFolderListingMvpView> presenter;
    private FolderListingAdapter folderListingAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FoldersListingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders_listing);
        presenter = new FolderListingPresenter<>(
                this, AccentApp.getInstance().getAppDataManager(), getSupportLoaderManager());
        // Attaching must come before setUpViewInitialization, which ends by asking the presenter
        // to load; the presenter then calls this view to show loading.
        presenter.onAttach(this);
        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "Folders", true);
        FloatingActionButton playerFab = findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);
        setUpContents();
        // Called after setUpContents so the adapter exists before any result can be delivered to
        // it.
        presenter.onFolderListingViewPrepared();
    }

    private void setUpContents() {
        RecyclerView rvFolderListing = findViewById(R.id.rv_folder_listing);
        rvFolderListing.setLayoutManager(new LinearLayoutManager(this));
        folderListingAdapter = new FolderListingAdapter();
        rvFolderListing.setAdapter(folderListingAdapter);
    }

    @Override
    public void onMusicFolderListingPrepared(final List<Folder> listFolders) {
        folderListingAdapter.updateFolders(listFolders);
        // The listener is set only once results exist; the adapter copied these same folders in
        // order, so a row position indexes the captured listFolders.
        folderListingAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                FolderDetailsActivity.launch(
                        FoldersListingActivity.this, clickedView,
                        listFolders.get(position).getFolderPath(),
                        listFolders.get(position).getFolderName());
            }
        });
    }

    @Override
    public void onBackPressed() {
        presenter.cancelLoading();
        super.onBackPressed();
    }
}
