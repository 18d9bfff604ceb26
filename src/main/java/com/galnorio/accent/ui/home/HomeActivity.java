/*
 * Builds a home screen for a music library: a navigation drawer, a horizontal library row, rows
 * for genres, favorite, top-played, recently played and newly added albums, a playlist list and an
 * ad card. onCreate attaches a HomePresenter and then runs one setUp method per section. Each
 * setUp method installs that section's adapter and asks the presenter to prepare it. The presenter
 * answers through the IHomeMvpView callbacks below, which fill the adapter, reveal the section and
 * bind its clicks. Most sections start hidden and appear only when their data callback arrives;
 * onNoMediaFound swaps them for an empty-state text.
 */
package com.galnorio.accent.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.managers.PlaylistManager;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.details.playlist.PlaylistDetailActivity;
import com.galnorio.accent.ui.home.library.HomeLibraryAdapter;
import com.galnorio.accent.ui.home.library.LibraryItem;
import com.galnorio.accent.ui.listing.album.AlbumListingActivity;
import com.galnorio.accent.ui.listing.artist.ArtistListingActivity;
import com.galnorio.accent.ui.listing.folder.FoldersListingActivity;
import com.galnorio.accent.ui.listing.genre.GenreListingActivity;
import com.galnorio.accent.ui.listing.playlist.PlaylistListingActivity;
import com.galnorio.accent.ui.listing.song.SongListingActivity;
import com.galnorio.accent.utils.AppUtils;
import com.galnorio.accent.utils.ViewUtils;
import com.galnorio.accent.utils.decoration.FirstItemPaddingDecoration;

import java.util.List;

/**
 * Acts as the view side of the home screen: the presenter pushes data into it through the
 * IHomeMvpView callbacks, and the adapter fields below carry state from setup to those callbacks.
 */
public class HomeActivity extends BaseActivity implements IHomeMvpView {
    /**
     * Created in onCreate and used by every setUp method and by the favorite toggle, so no section
     * can be set up before onCreate has run.
     */
    private HomePresenter<IHomeMvpView> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Gets its data source from the application singleton and is given the activity's
        // LoaderManager.
        presenter = new HomePresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        // Attaching comes before setUpViewInitialization because every section setup ends with a
        // presenter call that may answer through this view.
        presenter.onAttach(this);
        setUpViewInitialization();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the player button is set up again each
        // time the screen becomes visible.
        setUpMusicPlayerFab();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //set up playlist section every time activity comes from background
        presenter.onPlaylistSectionViewPrepared();
    }

    @Override
    protected void setUpViewInitialization() {
        // Must run first: it hides all data sections and the empty state, so the sections set up
        // afterwards stay hidden until their data arrives.
        setUpBasicInitialization();
        setUpMusicLibrarySection();
        setUpGenreSection();
        setUpFavoriteSection();
        setUpTopPlayedSection();
        setUpRecentlyPlayed();
        setUpNewAddedSection();
        // The playlist section runs after the basic initialization and shows its card at once, so
        // it overrides the hidden state set earlier.
        setUpPlaylist();
        setUpAdSection();
    }

    private void setUpAdSection() {
        final CardView cvAd = (CardView) findViewById(R.id.cv_ad);
        //hiding ad section initially, we will set it visible when ad is loaded
        cvAd.setVisibility(View.GONE);
        // The banner is built in code and placed inside the card rather than declared in the
        // layout, so the card holds nothing until this runs.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        cvAd.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //ad is loaded set it visibility to visible
                cvAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //ad failed to load, keep section hidden
                cvAd.setVisibility(View.GONE);
            }
        });
    }

    private void setUpGenreSection() {
        RecyclerView rvGenre = (RecyclerView) findViewById(R.id.rv_genre_home);
        rvGenre.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off on each section's RecyclerView so that the enclosing
        // scroll container, not the row, handles vertical drags.
        rvGenre.setNestedScrollingEnabled(false);
        rvGenre.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(16)));
        // The adapter field must be set before the presenter call below, because
        // onGenreDataPrepared dereferences it.
        genreAdapter = new HomeGenreAdapter();
        rvGenre.setAdapter(genreAdapter);
        // The genre row becomes visible only when onGenreDataPrepared arrives; no empty-genre
        // callback is handled here.
        presenter.onGenreSectionViewPrepared();
    }

    private void setUpPlaylist() {
        CardView cvPlaylist = (CardView) findViewById(R.id.cv_playlist);
        // Unlike the album rows, the playlist card is made visible before any data arrives;
        // onEmptyPlaylist hides it again if there are no playlists.
        cvPlaylist.setVisibility(View.VISIBLE);
        ((TextView) cvPlaylist.findViewById(R.id.tv_header_label)).setText("Playlist");
        RecyclerView rvPlaylist = (RecyclerView) cvPlaylist.findViewById(R.id.rv_horizontal_scroll_section_home);
        // Uses the default vertical LinearLayoutManager, so playlists stack as rows while every
        // other section scrolls horizontally.
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylist.setNestedScrollingEnabled(false);
        playlistAdapter = new PlaylistAdapter(false, true);
        rvPlaylist.setAdapter(playlistAdapter);
        // Also called from onRestart, so the playlist list is reloaded each time the activity
        // returns from the background.
        presenter.onPlaylistSectionViewPrepared();
    }

    private void setUpNewAddedSection() {
        CardView cvNewAdded = (CardView) findViewById(R.id.cv_newely_added);
        ((TextView) cvNewAdded.findViewById(R.id.tv_header_label)).setText("New added");
        RecyclerView rvNewAdded = (RecyclerView) cvNewAdded.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvNewAdded.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvNewAdded.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));
        rvNewAdded.setNestedScrollingEnabled(false);

        // Each album section gets its own HomeAlbumAdapter instance, so the four album rows keep
        // separate data and separate click listeners.
        newAddedAdapter = new HomeAlbumAdapter(this);
        rvNewAdded.setAdapter(newAddedAdapter);
        presenter.onNewAddedSectionViewPrepared(0);
    }

    private HomeAlbumAdapter newAddedAdapter;

    /**
     * Kept as fields because onFavoritesAlbumsPrepared and onEmptyFavoritesAlbums change the
     * card's visibility and the list's scroll position after setup.
     */
    private CardView cvFavorites;
    private RecyclerView rvFavorites;

    private void setUpFavoriteSection() {
        cvFavorites = (CardView) findViewById(R.id.cv_favorites);
        ((TextView) cvFavorites.findViewById(R.id.tv_header_label)).setText("Favorites");

        rvFavorites = (RecyclerView) cvFavorites.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvFavorites.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFavorites.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));

        rvFavorites.setNestedScrollingEnabled(false);
        favoritesAdapter = new HomeAlbumAdapter(this);
        rvFavorites.setAdapter(favoritesAdapter);

        // An empty result comes back through onEmptyFavoritesAlbums, which hides the card again.
        presenter.onFavoritesSectionViewPrepared(0);
    }

    private HomeAlbumAdapter favoritesAdapter;
    private HomeAlbumAdapter recentlyPlayedAdapter;

    private void setUpRecentlyPlayed() {
        CardView cvRecentlyPlayed = (CardView) findViewById(R.id.cv_recently_played);
        ((TextView) cvRecentlyPlayed.findViewById(R.id.tv_header_label)).setText("Recently played");
        RecyclerView rvRecentlyPlayed = (RecyclerView) cvRecentlyPlayed.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvRecentlyPlayed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvRecentlyPlayed.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));
        rvRecentlyPlayed.setNestedScrollingEnabled(false);
        recentlyPlayedAdapter = new HomeAlbumAdapter(this);
        rvRecentlyPlayed.setAdapter(recentlyPlayedAdapter);

        presenter.onRecentlyPlayedSectionViewPrepared(0);
    }

    private HomeLibraryAdapter adapterMusicLibrary;

    private void setUpMusicLibrarySection() {
        RecyclerView rvMusicLibrary = (RecyclerView) findViewById(R.id.rv_music_library_home);
        rvMusicLibrary.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvMusicLibrary.setNestedScrollingEnabled(false);
        adapterMusicLibrary = new HomeLibraryAdapter();
        rvMusicLibrary.setAdapter(adapterMusicLibrary);
        // The library row is never hidden by the visibility toggles below, so it stays on screen
        // even when the empty state is shown.
        presenter.onMusicLibrarySectionViewPrepared(4);
    }

    private HomeAlbumAdapter topPlayedAdapter;

    private void setUpTopPlayedSection() {
        CardView cvTopPlayed = (CardView) findViewById(R.id.cv_top_played);
        ((TextView) cvTopPlayed.findViewById(R.id.tv_header_label)).setText("Top played");
        RecyclerView rvTopPlayed = (RecyclerView) cvTopPlayed.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvTopPlayed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTopPlayed.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));
        rvTopPlayed.setNestedScrollingEnabled(false);
        topPlayedAdapter = new HomeAlbumAdapter(this);
        rvTopPlayed.setAdapter(topPlayedAdapter);

        presenter.onTopPlayedSectionViewPrepared(0);
    }

    private PlaylistAdapter playlistAdapter;
    private HomeGenreAdapter genreAdapter;

    private void setUpBasicInitialization() {
        //hiding all section visibility initially, later according to data source we will toggle its visibility
        toggleContentsVisibility(false);
        //hiding empty state
        toggleEmptyState(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be the support action bar before the drawer toggle is built on it, so
        // the toggle can put its icon there.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar icon to whether the drawer is currently open or closed.
        toggle.syncState();
        setUpNavMenu();
    }

    private void setUpNavMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Maps each drawer menu id to a listing screen or to sharing the app; any other id only
        // closes the drawer.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Handle navigation view item clicks here.
                        int id = item.getItemId();

                        if (id == R.id.nav_album) {
                            AlbumListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_songs) {
                            SongListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_artists) {
                            ArtistListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_folders) {
                            FoldersListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_genre) {
                            GenreListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_playlist) {
                            PlaylistListingActivity.launch(HomeActivity.this);
                        } else if (id == R.id.nav_share) {
                            AppUtils.shareApp(HomeActivity.this);
                        }

                        // The drawer is closed and true is returned for every item, including ids
                        // not matched above, so the clicked item is always reported as handled.
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        drawer.closeDrawer(GravityCompat.START);
                        return true;

                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press with the drawer closed reaches the
        // default handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Returning true consumes the search item here, so the superclass never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /*
        ------------------------------------------------------------------
        -------------------IHomeMvpView Interface methods------------------
        ------------------------------------------------------------------
     */
    @Override
    public void onTopPlayedAlbumsPrepared(final List<Album> listAlbums) {
        // A section is revealed before its adapter is filled, so it can appear while the adapter
        // takes in the new albums.
        toggleTopPlayedSectionVisibility(true);
        topPlayedAdapter.updateAlbums(listAlbums);
        // A fresh listener is attached on every delivery, capturing that delivery's list, so
        // clicks always resolve against the most recently delivered albums.
        topPlayedAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                // position is used as an index into the captured list, which relies on the adapter
                // showing the albums in the same order they were delivered.
                Album album = listAlbums.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        // A tap on the heart icon only toggles favorite state; a tap on the album
                        // body opens its details with the tapped view passed along; other views
                        // are ignored.
                        toggleFavoriteAlbum(clickedView, album);
                        break;
                    case R.id.ll_album_content_holder:
                        AlbumDetailsActivity.launch(HomeActivity.this, clickedView, album);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onFavoritesAlbumsPrepared(final List<Album> listAlbums) {
        // Uses the stored card directly where the other album sections call their toggle helpers;
        // the effect on visibility is the same.
        cvFavorites.setVisibility(View.VISIBLE);
        favoritesAdapter.updateAlbums(listAlbums);
        favoritesAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                Album album = listAlbums.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, album);
                        break;
                    case R.id.ll_album_content_holder:
                        AlbumDetailsActivity.launch(HomeActivity.this, clickedView, album);
                        break;
                    default:
                        break;
                }
            }
        });
        // Moves the favorites row back to its first item whenever a new list is delivered, so a
        // changed favorites list is shown from its start.
        rvFavorites.scrollToPosition(0);
    }

    /**
     * Switches the heart icon right away from the album's flag as it is before the presenter
     * handles the click. For example, a flag of 1 shows the outline icon, and any other value
     * shows the filled icon.
     */
    private void toggleFavoriteAlbum(View clickedView, Album album) {
        ImageView ivFavorite = (ImageView) clickedView.findViewById(R.id.iv_favorite_icon);
        if (album.getIsAlbumFavorite() == 1) {
            ivFavorite.setImageResource(R.drawable.ic_favorite_border);
        } else {
            ivFavorite.setImageResource(R.drawable.ic_favorite);
        }
        // The presenter gets the album after the icon has changed, so the icon reflects the
        // intended new state before any data update completes.
        presenter.onFavoriteIconClick(album);
    }

    @Override
    public void onRecentlyPlayedAlbumsPrepared(final List<Album> listAlbums) {
        toggleRecentlyPlayedSectionVisibility(true);
        recentlyPlayedAdapter.updateAlbums(listAlbums);
        recentlyPlayedAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                Album album = listAlbums.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, album);
                        break;
                    case R.id.ll_album_content_holder:
                        AlbumDetailsActivity.launch(HomeActivity.this, clickedView, album);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onNewAddedAlbumsPrepared(final List<Album> listAlbums) {
        toggleNewAddedSectionVisibility(true);
        newAddedAdapter.updateAlbums(listAlbums);
        newAddedAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                Album album = listAlbums.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, album);
                        break;
                    case R.id.ll_album_content_holder:
                        AlbumDetailsActivity.launch(HomeActivity.this, clickedView, album);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onEmptyFavoritesAlbums() {
        // Only favorites have a hiding callback here; the other album sections are left hidden
        // from the initial setup when they get no data.
        cvFavorites.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyRecentlyPlayedAlbums() {
    }

    @Override
    public void setUpMusicPlayerFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        setUpMusicPlayerFab(fab);
    }

    @Override
    public void onPlayListPrepared(final List<Playlist> listPlaylist) {
        // The playlist card is looked up again rather than kept in a field, and shown in case
        // onEmptyPlaylist hid it earlier.
        CardView cvPlaylist = (CardView) findViewById(R.id.cv_playlist);
        cvPlaylist.setVisibility(View.VISIBLE);
        playlistAdapter.updatePlaylistItems(listPlaylist);
        playlistAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                // Like the album rows, the position indexes the list captured from this delivery.
                Playlist clickedPlaylist = listPlaylist.get(position);
                switch (clickedView.getId()) {
                    // The menu icon opens the playlist popup, which is given the adapter and
                    // position so it can work on that row; any other clicked view opens the
                    // playlist.
                    case R.id.iv_menu_icon:
                        //user clicks on the context menu
                        PlaylistManager.showPopupMenu(HomeActivity.this, playlistAdapter,
                                clickedView, clickedPlaylist, position);
                        break;
                    default:
                        openPlaylistActivity(clickedView, clickedPlaylist);
                        break;
                }
            }
        });

        //show view all button, if total playlist count is more then what we are showing in section
        Button btnViewAll = (Button) findViewById(R.id.btn_view_all);
        // Hides the View all button for up to three playlists and shows it for more. For example,
        // a list of 3 hides it, while a list of 4 shows it and links to the full playlist listing.
        if (listPlaylist.size() <= 3) {
            btnViewAll.setVisibility(View.GONE);
        } else {
            btnViewAll.setVisibility(View.VISIBLE);
            btnViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //user clicks on view all
                    startActivity(new Intent(HomeActivity.this, PlaylistListingActivity.class));
                }
            });
        }
    }

    /**
     * Opens the playlist detail screen and passes the playlist's id and name as intent extras
     * under fixed keys.
     */
    private void openPlaylistActivity(View clickedView, Playlist clickedPlaylist) {
        Intent intent = new Intent(this, PlaylistDetailActivity.class);
        intent.putExtra("extra_playlist_id", clickedPlaylist.getPlaylistId());
        intent.putExtra("extra_playlist_name", clickedPlaylist.getName());
        // Shared-element transitions need Lollipop or later, so older devices get a plain launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent);
        } else {
            //using shared element transition to launch the activity
            TextView tvAlphabetSymbol = (TextView) clickedView.findViewById(R.id.tv_alphabet_symbol);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, tvAlphabetSymbol, ViewCompat.getTransitionName(tvAlphabetSymbol));
            startActivity(intent, options.toBundle());
        }
    }

    @Override
    public void onEmptyPlaylist() {
        ((CardView) findViewById(R.id.cv_playlist)).setVisibility(View.GONE);
    }

    @Override
    public void onGenreDataPrepared(final List<Genre> listGenre) {
        // Genre visibility is toggled on the RecyclerView itself, since the genre row has no card
        // around it.
        toggleGenreSectionVisibility(true);
        genreAdapter.updateGenre(listGenre);
        genreAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                // Passes the tapped view to the genre detail launch along with the genre at that
                // position in the captured list.
                GenreDetailsActivity.launch(HomeActivity.this, listGenre.get(position), clickedView);
            }
        });
    }

    @Override
    public void onNoMediaFound() {
        // Shows the empty-state text and then hides the six data sections; the library row and the
        // ad card are left untouched.
        toggleEmptyState(true);
        toggleContentsVisibility(false);
    }

    /**
     * Covers the genre, favorites, top-played, new added, recently played and playlist sections;
     * each helper looks its view up by id on every call.
     */
    private void toggleContentsVisibility(boolean shouldShow) {
        toggleGenreSectionVisibility(shouldShow);
        toggleFavoriteSectionVisibility(shouldShow);
        toggleTopPlayedSectionVisibility(shouldShow);
        toggleNewAddedSectionVisibility(shouldShow);
        toggleRecentlyPlayedSectionVisibility(shouldShow);
        togglePlaylistSectionVisibility(shouldShow);
    }

    private void toggleEmptyState(boolean shouldShow) {
        // Every helper here maps true to VISIBLE and false to GONE, so a hidden section takes no
        // layout space.
        findViewById(R.id.tv_empty_state).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void toggleFavoriteSectionVisibility(boolean shouldShow) {
        findViewById(R.id.cv_favorites).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void toggleTopPlayedSectionVisibility(boolean shouldShow) {
        findViewById(R.id.cv_top_played).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void toggleNewAddedSectionVisibility(boolean shouldShow) {
        findViewById(R.id.cv_newely_added).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void toggleRecentlyPlayedSectionVisibility(boolean shouldShow) {
        findViewById(R.id.cv_recently_played).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void togglePlaylistSectionVisibility(boolean shouldShow) {
        findViewById(R.id.cv_playlist).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void toggleGenreSectionVisibility(boolean shouldShow) {
        findViewById(R.id.rv_genre_home).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMusicLibraryItemPrepared(List<LibraryItem> listLibraryItemItems) {
        // Items are added to the adapter rather than replaced, and the listener is bound
        // afterwards.
        adapterMusicLibrary.addLibraryItems(listLibraryItemItems);
        // Here the position alone picks the screen; the clicked view is not consulted.
        adapterMusicLibrary.setRecyclerViewClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                //positions follow the order of the library items: albums, songs, artists, folders
                switch (position) {
                    case 0:
                        AlbumListingActivity.launch(HomeActivity.this);
                        break;
                    case 1:
                        SongListingActivity.launch(HomeActivity.this);
                        break;
                    case 2:
                        ArtistListingActivity.launch(HomeActivity.this);
                        break;
                    case 3:
                        FoldersListingActivity.launch(HomeActivity.this);
                        break;
                    default:
                        // A position outside 0 to 3 throws instead of being ignored, so adding a
                        // library item needs a matching case here.
                        throw new IllegalArgumentException("Invalid library item position : " + position);
                }
            }
        });
    }
}
