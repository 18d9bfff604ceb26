/*
 * Shows search results for a query that arrives in an ACTION_SEARCH intent, either when the screen
 * is created or later through onNewIntent. Each query rebuilds four card sections (songs, albums,
 * artists and genres), gives each a fresh adapter, and asks the presenter to search. The presenter
 * answers through the ISearchableMvpView callbacks: a results callback fills the adapter and
 * attaches a click listener, and a not-found callback hides the card and sets a flag. The
 * nothing-found label appears once all four flags are set. A MediaBrowserHelper connected to
 * MediaPlaybackService reports metadata changes, and the playing media id is matched against the
 * latest song results to highlight that song.
 */
package com.galnorio.accent.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Artist;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistSongsAdapter;
import com.galnorio.accent.ui.details.genre.GenreDetailsActivity;
import com.galnorio.accent.ui.home.HomeAlbumAdapter;
import com.galnorio.accent.ui.listing.artist.ArtistListingAdapter;
import com.galnorio.accent.ui.listing.genre.GenreListingAdapter;
import com.galnorio.accent.utils.ViewUtils;
import com.galnorio.accent.utils.decoration.FirstItemPaddingDecoration;

import java.util.HashMap;
import java.util.List;

public class SearchableActivity extends BaseActivity implements ISearchableMvpView {

    /**
     * Media id from the latest non-null metadata change; it stays null until the first such
     * change.
     */
    private String mediaId;
    private HomeAlbumAdapter albumAdapter;
    /**
     * Set by onNoSongsFound and cleared by setUpSongsSection; toggleEmptyState reads it together
     * with the other three section flags.
     */
    private boolean isNoSongFound;
    private boolean isNoAlbumFound;
    private SearchablePresenter<ISearchableMvpView> presenter;
    private ArtistSongsAdapter songsAdapter;
    private ArtistListingAdapter artistAdapter;
    /**
     * Maps media id to song index for the latest song results; while it is null,
     * updatePlayingIndex does nothing.
     */
    private HashMap<String, Integer> mapIndexByMediaId;
    private GenreListingAdapter genreAdapter;
    private boolean isNoArtistFound;
    private boolean isNoGenreFound;
    private MediaBrowserHelper mediaBrowserHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        // The presenter is attached before setUpViewInitialization because that call may already
        // run a search through it.
        presenter = new SearchablePresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);
        setUpViewInitialization();

        // Created here, but it connects only in onStart and disconnects in onStop.
        mediaBrowserHelper = new SearchableActivity.MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new SearchableActivity.MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void setUpViewInitialization() {
        // At this point every not-found flag is still false, so the label is hidden.
        toggleEmptyState(false);
        receiveSearchQuery(getIntent());
    }

    private void setUpToolbar(String searchQuery) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, searchQuery, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so getIntent returns this query from now on.
        setIntent(intent);
        // Hides the previous query's label before the new searches start.
        toggleEmptyState(false);
        receiveSearchQuery(intent);
        super.onNewIntent(intent);
    }

    private void receiveSearchQuery(Intent intent) {
        // Any other action leaves the current results untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);
            performSearch(searchQuery);
            setUpToolbar(searchQuery);
        }
    }

    /**
     * Each section is reset and searched on its own; the empty-state check does not depend on the
     * order of the answers because it needs all four flags.
     */
    private void performSearch(String searchQuery) {
        setUpSongsSection(searchQuery);
        setUpAlbumsSection(searchQuery);
        setUpArtistSection(searchQuery);
        setUpGenreSection(searchQuery);
    }

    private void setUpGenreSection(String searchQuery) {
        CardView cvGenre = findViewById(R.id.cv_genre_section);
        // A section hidden by the last query's empty result is shown again for this one.
        cvGenre.setVisibility(View.VISIBLE);
        isNoGenreFound = false;
        TextView tvHeaderLabel = cvGenre.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Genre");

        RecyclerView rvGenre = cvGenre.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvGenre.setLayoutManager(new LinearLayoutManager(this));
        rvGenre.setNestedScrollingEnabled(false);

        // A new adapter for each query drops the previous results and their click listener.
        genreAdapter = new GenreListingAdapter();
        rvGenre.setAdapter(genreAdapter);

        presenter.searchGenre(searchQuery);
    }

    private void setUpArtistSection(String searchQuery) {

        CardView cvArtist = findViewById(R.id.cv_artist_section);
        cvArtist.setVisibility(View.VISIBLE);
        isNoArtistFound = false;
        TextView tvHeaderLabel = cvArtist.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Artists");

        RecyclerView rvArtist = cvArtist.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvArtist.setLayoutManager(new LinearLayoutManager(this));
        rvArtist.setNestedScrollingEnabled(false);

        // Replacing the adapter discards the previous query's artists along with the listener
        // attached to them.
        artistAdapter = new ArtistListingAdapter(this);
        rvArtist.setAdapter(artistAdapter);

        presenter.searchArtist(searchQuery);
    }

    private void setUpSongsSection(String searchQuery) {

        CardView cardView = findViewById(R.id.cv_songs_section);
        cardView.setVisibility(View.VISIBLE);
        isNoSongFound = false;
        TextView tvHeaderLabel = cardView.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Songs");

        RecyclerView rvSongs = cardView.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvSongs.setLayoutManager(new LinearLayoutManager(this));
        rvSongs.setNestedScrollingEnabled(false);

        // The click listener is attached only when songs arrive, so taps before that reach no
        // handler.
        songsAdapter = new ArtistSongsAdapter(this);
        rvSongs.setAdapter(songsAdapter);

        presenter.searchSongs(searchQuery);
    }

    private void setUpAlbumsSection(String searchQuery) {
        CardView cvAlbums = findViewById(R.id.cv_album_section);
        cvAlbums.setVisibility(View.VISIBLE);
        isNoAlbumFound = false;
        TextView tvHeaderLabel = cvAlbums.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Albums");

        RecyclerView rvAlbums = cvAlbums.findViewById(R.id.rv_horizontal_scroll_section_home);
        // Albums scroll horizontally, unlike the other three sections, which use vertical lists.
        rvAlbums.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adds 16dp, converted to pixels, before the first album only. A later search on this
        // screen keeps the one decoration the first added.
        FirstItemPaddingDecoration firstItemPaddingDecoration = new FirstItemPaddingDecoration(ViewUtils.dpToPx(16.0F));
        if (rvAlbums.getItemDecorationCount() == 0)
            rvAlbums.addItemDecoration(firstItemPaddingDecoration);
        rvAlbums.setNestedScrollingEnabled(false);

        albumAdapter = new HomeAlbumAdapter(this);

        rvAlbums.setAdapter(albumAdapter);
        presenter.searchAlbums(searchQuery);
    }

    @Override
    public void onSongsSearched(List<MediaMetadataCompat> listSongs,
                                List<MediaSessionCompat.QueueItem> listQueueItems, HashMap<String, Integer> mapIndexByMediaId, HashMap<String, MediaMetadataCompat> mapMetadataById) {
        songsAdapter.updateSongs(listSongs);
        // Stored before updatePlayingIndex, so a song that is already playing is highlighted as
        // soon as the results appear.
        this.mapIndexByMediaId = mapIndexByMediaId;
        updatePlayingIndex();

        songsAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                // A tap on the menu icon opens the song's overflow menu; any other tap in the row
                // goes to playback handling with all four collections from this result.
                if (clickedView.getId() == R.id.iv_menu_icon) {
                    popupSongOverflowMenu(clickedView, listSongs.get(position), presenter.getDataManager());
                } else {

                    handleSongClick(mediaBrowserHelper, listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById, position, presenter.getDataManager());
                }
            }
        });

    }

    @Override
    public void onNoSongsFound() {
        CardView cardView = findViewById(R.id.cv_songs_section);
        // GONE also removes the card's space from the layout.
        cardView.setVisibility(View.GONE);
        isNoSongFound = true;

        // Shows the label only if the other three sections have already reported nothing, so
        // whichever empty callback comes last is the one that shows it.
        toggleEmptyState(true);
    }

    // Shows the "nothing found" label only when every section came back empty
    private void toggleEmptyState(boolean shouldShow) {
        // With shouldShow false the label is always hidden. With it true, the label shows only
        // once all four sections have reported nothing found.
        if (shouldShow && isNoSongFound && isNoAlbumFound && isNoArtistFound && isNoGenreFound) {
            findViewById(R.id.tv_nothing_found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_nothing_found).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumsSearched(List<Album> listAlbums) {
        albumAdapter.updateAlbums(listAlbums);

        // The listener is replaced with each result, so a position always indexes into this list.
        albumAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                Album album = listAlbums.get(position);

                // Taps on any other view id are ignored.
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, album);
                        break;

                    case R.id.ll_album_content_holder:

                        AlbumDetailsActivity.launch(SearchableActivity.this, clickedView, album);
                        break;
                }
            }
        });
    }

    private void toggleFavoriteAlbum(View clickedView, Album album) {
        // findViewById returns the view itself when its id matches, so this finds the icon whether
        // clickedView is the icon or a parent that holds it.
        ImageView ivFavorite = clickedView.findViewById(R.id.iv_favorite_icon);
        // The icon is flipped from the album's value before the presenter call: a value of 1 shows
        // the border icon, and any other value shows the filled icon.
        if (album.getIsAlbumFavorite() == 1)
            ivFavorite.setImageResource(R.drawable.ic_favorite_border);
        else ivFavorite.setImageResource(R.drawable.ic_favorite);

        presenter.onFavoriteIconClick(album);
    }

    @Override
    public void onNoAlbumFound() {
        CardView cardView = findViewById(R.id.cv_album_section);
        cardView.setVisibility(View.GONE);
        isNoAlbumFound = true;

        toggleEmptyState(true);
    }

    @Override
    public void onArtistsSearched(List<Artist> listArtists) {
        artistAdapter.updateArtists(listArtists);

        artistAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                // Only the artist's name is passed on to the details screen.
                ArtistDetailsActivity.launch(SearchableActivity.this, listArtists.get(position).getArtistName(), clickedView);
            }
        });
    }

    @Override
    public void onNoArtistFound() {
        CardView cardView = findViewById(R.id.cv_artist_section);
        cardView.setVisibility(View.GONE);
        isNoArtistFound = true;

        toggleEmptyState(true);
    }

    @Override
    public void onGenreSearched(List<Genre> listGenre) {
        genreAdapter.updateGenre(listGenre);

        genreAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                GenreDetailsActivity.launch(SearchableActivity.this, listGenre.get(position), clickedView);
            }
        });
    }

    @Override
    public void onNoGenreFound() {
        CardView cardView = findViewById(R.id.cv_genre_section);
        cardView.setVisibility(View.GONE);
        isNoGenreFound = true;

        toggleEmptyState(true);
    }

    /**
     * Runs after song results arrive and after each metadata change, so whichever of the two comes
     * second applies the highlight.
     */
    private void updatePlayingIndex() {
        // If both the id and the map are known and the map holds the id, its index is used (an id
        // mapped to 3 highlights index 3). If both are known but the id is not in these results,
        // -1 is passed, which matches no list index. If either is unknown, the adapter is left as
        // it is.
        if (mediaId != null && mapIndexByMediaId != null && mapIndexByMediaId.containsKey(mediaId)) {

            int playingIndex = mapIndexByMediaId.get(mediaId);
            songsAdapter.updatePlayingMediaIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            songsAdapter.updatePlayingMediaIndex(-1);
        }
    }

    /**
     * Helper bound to MediaPlaybackService; only loaded children are acted on here.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {

        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {

        }

        @Override
        protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            MediaControllerCompat mediaController = getMediaController();
            // Appends each loaded child to the session queue in order, then asks the transport
            // controls to prepare playback.
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            mediaController.getTransportControls().prepare();
        }
    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {

            // Null metadata leaves the previous media id and its highlight in place.
            if (metadata != null) {

                mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

                updatePlayingIndex();
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }
    }
}
