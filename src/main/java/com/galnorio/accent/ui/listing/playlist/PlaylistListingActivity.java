/*
 * Shows MediaStore playlists in a RecyclerView and lets the user create a new playlist from a
 * dialog. onCreate builds a PlaylistListingPresenter, attaches this activity as its view, then
 * builds the views. The last setup step asks the presenter to start loading, and the loaded
 * results come back through onPlaylistFetched. Tapping a row opens PlaylistDetailActivity, with a
 * shared-element transition where the platform supports it. The row's menu icon opens a popup menu
 * handled by PlaylistManager.
 */
package com.galnorio.accent.ui.listing.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.playlist.PlaylistDetailActivity;
import com.galnorio.accent.ui.home.PlaylistAdapter;

import java.util.List;

public class PlaylistListingActivity extends BaseActivity implements IPlaylistListingMvpView {

    /**
     * Created in setUpContents and reused for every onPlaylistFetched delivery, so it must exist
     * before the presenter starts loading.
     */
    private PlaylistAdapter playlistAdapter;
    private PlaylistListingPresenter<IPlaylistListingMvpView> presenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PlaylistListingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_listing);
        // The presenter must be attached before setUpViewInitialization, because that setup ends
        // by asking it to load playlists, and the results are delivered to the attached view.
        presenter = new PlaylistListingPresenter<>(AccentApp.getInstance()
                .getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);
        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        setUpContents();
    }

    private void setUpContents() {
        toggleEmptyState(false);
        FloatingActionButton fabCreatePlaylist = findViewById(R.id.fab_create_new_playlist);
        fabCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCreatePlaylistDialog();
            }
        });
        RecyclerView rvPlaylist = findViewById(R.id.rv_playlist_listing);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        playlistAdapter = new PlaylistAdapter(true, true);
        rvPlaylist.setAdapter(playlistAdapter);
        // Kept last so the adapter is in place before any loaded playlists reach
        // onPlaylistFetched.
        presenter.onPlaylistListingViewPrepared();
    }

    private void setUpBasicViewInitialization() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "", true);
        FloatingActionButton fab = findViewById(R.id.fab);
        setUpMusicPlayerFab(fab);
    }

    @Override
    public void onPlaylistFetched(final List<Playlist> listPlaylist) {
        // The presenter sends a null list when the loader is reset, and it shows the empty-state
        // text just like an empty result.
        toggleEmptyState(listPlaylist == null || listPlaylist.isEmpty());
        playlistAdapter.updatePlaylistItems(listPlaylist);
        // The listener is replaced on every delivery so it captures the newest list, and position
        // indexes straight into that list.
        playlistAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                Playlist clickedPlaylist = listPlaylist.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        PlaylistManager.showPopupMenu(PlaylistListingActivity.this,
                                playlistAdapter, clickedView, clickedPlaylist, position);
                        break;
                    // Any view id other than the menu icon opens the playlist details.
                    default:
                        openPlaylistActivity(clickedView, clickedPlaylist);
                }
            }
        });
    }

    private void toggleEmptyState(boolean shouldShow) {
        findViewById(R.id.tv_empty_state).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void popupCreatePlaylistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        // show() comes before setContentView so the custom layout replaces the alert layout the
        // dialog builds when it is first shown. The findViewById calls below depend on that layout
        // being in place.
        dialog.show();
        dialog.setContentView(R.layout.dialog_create_playlist);

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final EditText etPlaylistName = dialog.findViewById(R.id.et_playlist_name);
        Button btnCreatePlaylist = dialog.findViewById(R.id.btn_create_playlist);
        btnCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String playlistName = etPlaylistName.getText().toString();
                if (playlistName.isEmpty()) {
                    Toast.makeText(PlaylistListingActivity.this, "Enter name", Toast.LENGTH_SHORT).show();
                } else {
                    long newPlaylistId = PlaylistManager.createPlaylist(
                            getContentResolver(), playlistName);
                    // A return of -1 from PlaylistManager.createPlaylist is read as a name clash,
                    // and the dialog stays open so the user can change the name.
                    if (newPlaylistId == -1) {
                        Toast.makeText(PlaylistListingActivity.this, "Playlist already exists",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a successful create closes the dialog.
                        dialog.dismiss();
                        Toast.makeText(PlaylistListingActivity.this, "Playlist created",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // using this to show keyboard automatically
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void openPlaylistActivity(View clickedView, Playlist clickedPlaylist) {
        Intent intent = new Intent(this, PlaylistDetailActivity.class);
        intent.putExtra("extra_playlist_id", clickedPlaylist.getPlaylistId());
        intent.putExtra("extra_playlist_name", clickedPlaylist.getName());
        // Scene transitions need Lollipop or later, so older devices start the activity without
        // the animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent);
        } else {
            // The alphabet symbol inside the clicked row is the shared element, and its transition
            // name is what pairs it with the matching view in the destination screen.
            TextView tvAlphabetSymbol = clickedView.findViewById(R.id.tv_alphabet_symbol);
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, tvAlphabetSymbol,
                            ViewCompat.getTransitionName(tvAlphabetSymbol));
            startActivity(intent, options.toBundle());
        }
    }
}
