package com.galnorio.accent.ui.details.genre;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.Menu;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.data.db.model.Genre;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.details.artist.ArtistSongsAdapter;
import com.galnorio.accent.utils.ScreenUtils;
import com.galnorio.accent.utils.ViewUtils;
import com.galnorio.accent.utils.decoration.FirstItemPaddingDecoration;

import java.util.HashMap;
import java.util.List;

/**
 * Screen displaying the details of a genre. It displays albums and songs in that particular genre
 */
public class GenreDetailsActivity extends BaseActivity implements IGenreDetailsMvpView {

    public static final String EXTRA_GENRE_ID = "extra_genre_id";
    public static final String EXTRA_GENRE_NAME = "extra_genre_name";
    /**
     * Only a launch without a shared element sets this, so the cover is shown from the start on
     * that path.
     */
    private static final String EXTRA_SHOW_ALBUM_COVER = "extra_show_album_cover";
    /**
     * Set once the reveal or a restore has shown the cover, so album art that arrives later keeps
     * it shown.
     */
    private boolean isAlbumCoverShown;

    private GenreDetailsMvpPresenter<IGenreDetailsMvpView> presenter;

    /**
     * -1 means the section has not reported yet. The count text waits until both values are set.
     */
    private int totalAlbums = -1;
    private int totalSongs = -1;

    // Instance vars to handle music playback
    private HashMap<String, Integer> mapIndexByMediaId;
    private MediaBrowserHelper mediaBrowserHelper;
    private FloatingActionButton playerFab;
    private String mediaId;

    // Adapter of section albums and songs in genre details screen
    private GenreAlbumAdapter adapterAlbums;
    private ArtistSongsAdapter adapterSongs;

    /**
     * Start this activity without any shared element transition
     * @param context Current context
     * @param clickedGenre {@link Genre} whose information is to be displayed
     */
    public static void launch(Context context, Genre clickedGenre) {
        Intent intent = new Intent(context, GenreDetailsActivity.class);
        intent.putExtra(EXTRA_GENRE_ID, clickedGenre.getGenreId());
        intent.putExtra(EXTRA_GENRE_NAME, clickedGenre.getGenreName());
        // No shared-element transition runs on this path, so nothing would reveal the cover later.
        intent.putExtra(EXTRA_SHOW_ALBUM_COVER, true);
        context.startActivity(intent);
    }

    /**
     * Start this activity with shared element transition
     *
     * @param context     Current context
     * @param clickedGenre   {@link Genre} whose information is to be displayed
     * @param clickedView The view that is going to be shared
     */
    public static void launch(Context context, Genre clickedGenre, View clickedView) {
        Intent intent = new Intent(context, GenreDetailsActivity.class);
        intent.putExtra(EXTRA_GENRE_ID, clickedGenre.getGenreId());
        intent.putExtra(EXTRA_GENRE_NAME, clickedGenre.getGenreName());

        // Scene transitions need Lollipop. Older devices get a plain launch, which shows the cover
        // from the start as no reveal runs there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(EXTRA_SHOW_ALBUM_COVER, true);
            context.startActivity(intent);
        } else {
            // The cast requires the caller's context to be an Activity.
            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                            clickedView, ViewCompat.getTransitionName(clickedView));
            context.startActivity(intent, activityOptionsCompat.toBundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_details);

        // The presenter must be attached before the sections are set up, because that setup starts
        // its loaders.
        presenter = new GenreDetailsMvpPresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);
        setUpViewInitialization();

        // Initialize MediaBrowser
        mediaBrowserHelper = new MediaBrowserConnection(this);
        // The callback is registered before onStart connects the browser, so the first updates are
        // not missed.
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The media browser connection follows the activity's visible lifetime.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored activity may not replay the enter transition. The cover is shown directly
        // rather than waiting for the reveal.
        if (savedInstanceState != null) {
            ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);
            ivAlbumCover.setVisibility(View.VISIBLE);
            isAlbumCoverShown = true;
        }
    }

    @Override
    protected void setUpViewInitialization() {
        // Basic View Initialization
        setUpBasicViewInitialization();

        // Genre Name in header info section
        setUpHeaderGenreInfo();

        // Setup Albums section
        setUpAlbumSection();

        // Start the post transition listener to start the reveal animation & listeners on pending views
        setUpTransitionCompletionListener();

        // Setup Songs section
        setUpSongsSection();
    }

    private void setUpTransitionCompletionListener() {

        // Without scene transitions the reveal never fires, so the cover is made visible here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.iv_album_cover).setVisibility(View.VISIBLE);
        else {
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Start the circular reveal animation once transition ends
                    showCircularReveal();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }
    }

    /**
     * Reveals the genre header once the shared-element enter transition ends.
     */
    private void showCircularReveal() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        ConstraintLayout cslGenreHeader = findViewById(R.id.csl_genre_header);
        ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);

        int centerX = (cslGenreHeader.getLeft() + cslGenreHeader.getRight()) / 2;
        int centerY = (cslGenreHeader.getTop() + cslGenreHeader.getBottom()) / 2;
        int startRadius = 0;
        // The reveal grows from nothing to half the header's diagonal, so it reaches the corners.
        // For example, a 300px by 400px header ends at a 250px radius.
        int endRadius = (int) Math.hypot(cslGenreHeader.getWidth(), cslGenreHeader.getHeight()) / 2;

        // The cover stays hidden until the animation starts.
        ivAlbumCover.setVisibility(View.VISIBLE);
        isAlbumCoverShown = true;
        Animator anim = ViewAnimationUtils.createCircularReveal(cslGenreHeader, centerX,
                centerY, startRadius, endRadius);
        anim.start();
    }

    /**
     * Initialize the Genre Name in the header info section
     */
    private void setUpHeaderGenreInfo() {
        TextView tvGenre = findViewById(R.id.tv_genre);
        // A missing name shows as empty text.
        String genre = getIntent().getStringExtra(EXTRA_GENRE_NAME) == null ? "" : getIntent().getStringExtra(EXTRA_GENRE_NAME) ;
        tvGenre.setText(genre);
    }

    /**
     * Runs once the presenter has picked a random album's art. That art becomes the genre cover.
     */
    private void setUpGenreInfo(Uri albumArtUri) {
        // Get information for shared element transition
        boolean shouldShowAlbumCover = getIntent().getBooleanExtra(EXTRA_SHOW_ALBUM_COVER, false);

        // Fetch Genre Cover
        final ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);

        // If intent didn't contain extra regarding the shared element transition, don't show the cover
        // until the reveal or a restore shows it
        if (!shouldShowAlbumCover && !isAlbumCoverShown)
            ivAlbumCover.setVisibility(View.INVISIBLE);

        // Use glide to load the album cover into a bitmap and use that bitmap to generate the palette color
        Glide.with(this)
                .asBitmap()
                .load(albumArtUri)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_album_placeholder))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // The cover and colours are only updated when a bitmap actually arrives.
                        // Otherwise the placeholder stays.
                        if (resource != null) {
                            // Set up Genre cover
                            ivAlbumCover.setImageBitmap(resource);

                            // Set up album / song count colors
                            setUpAlbumSongCountPaletteColor(resource);
                        }
                    }
                });
    }

    /**
     * Initialize the album / song counter with Swatch color as background of the section
     *
     * @param bitmap Bitmap containing the Genre cover
     */
    private void setUpAlbumSongCountPaletteColor(Bitmap bitmap) {

        final TextView tvAlbumSongCount = findViewById(R.id.tv_album_song_count);
        // Asynchronous call to generate swatch from the bitmap
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // A bitmap may have no dark muted swatch. The count label then keeps its default
                // colours.
                Palette.Swatch swatchLabel = palette.getDarkMutedSwatch();
                if (swatchLabel != null) {
                    // Set up the layout with Swatch color
                    tvAlbumSongCount.setBackgroundColor(swatchLabel.getRgb());
                    // White text is set together with the dark swatch background.
                    tvAlbumSongCount.setTextColor(getResources().getColor(android.R.color.white));
                }
            }
        });
    }

    /**
     * Initialize Albums section
     */
    private void setUpAlbumSection() {
        // Set up Header label in Albums section
        CardView cvAlbums = findViewById(R.id.cv_genre_albums_section);
        TextView tvHeaderLabel = cvAlbums.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Albums");

        // Prepare cursor to fetch album information related to this genre
        final long genreId = getIntent().getLongExtra(EXTRA_GENRE_ID, 0);

        // Set up recycler view for albums section in the horizontal scroll section
        RecyclerView rvAlbums = cvAlbums.findViewById(R.id.rv_horizontal_scroll_section_home);
        // Horizontal scrolling pairs with the adapter sizing each row to 2/5 of the parent width.
        rvAlbums.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Extra 24dp padding on the first item only.
        rvAlbums.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));
        // Kept out of nested scrolling so the enclosing page handles scrolling.
        rvAlbums.setNestedScrollingEnabled(false);
        adapterAlbums = new GenreAlbumAdapter(this);
        rvAlbums.setAdapter(adapterAlbums);

        // The loader starts only after the adapter is attached, because its callback fills
        // adapterAlbums.
        presenter.onAlbumSectionViewPrepared(genreId);
    }

    /**
     * Initialize Songs section
     */
    private void setUpSongsSection() {
        // Set up Header label in Songs section
        CardView cvSongs = findViewById(R.id.cv_genre_songs_section);
        TextView tvHeaderLabel = cvSongs.findViewById(R.id.tv_header_label);
        tvHeaderLabel.setText("Songs");

        // Prepare cursor to fetch song information related to this genre
        final long genreId = getIntent().getLongExtra(EXTRA_GENRE_ID, 0);

        // Set up recycler view for songs section
        RecyclerView rvSongs = cvSongs.findViewById(R.id.rv_horizontal_scroll_section_home);
        rvSongs.setLayoutManager(new LinearLayoutManager(this));
        // The songs list scrolls with the page instead of on its own.
        rvSongs.setNestedScrollingEnabled(false);
        adapterSongs = new ArtistSongsAdapter(this);
        rvSongs.setAdapter(adapterSongs);

        // As with albums, the loader starts after adapterSongs exists.
        presenter.onSongSectionViewPrepared(genreId);
    }

    /**
     * Basic Initialization needed by this activity
     */
    private void setUpBasicViewInitialization() {
        // Configure the Music Player Floating Action button
        playerFab = findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);

        // The transparent status bar is applied in portrait only.
        if (!ScreenUtils.isLandscape(this)) {
            makeTransparentStatusBar();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is empty because the genre name is shown in the header.
        setUpToolbar(toolbar, "", true);
    }

    /**
     * The presenter only calls this with a non-empty list, which the random cover pick depends on.
     */
    @Override
    public void onGenreAlbumsPrepared(final List<Album> listAlbums) {

        // Get album art uri of a random album from all albums in this genre
        presenter.onRandomAlbumArtUriRequested(listAlbums);

        // Pass the list to the adapter
        adapterAlbums.updateAlbums(listAlbums);
        // The click position indexes this same list, so it must be the list handed to the adapter.
        adapterAlbums.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                AlbumDetailsActivity.launch(GenreDetailsActivity.this, clickedView, listAlbums.get(position).getAlbumName());
            }
        });

        totalAlbums = listAlbums.size();
        setUpAlbumSongCount();
    }

    /**
     * Create the text that displays the album/song count of the genre
     */
    private void setUpAlbumSongCount() {
        // The two sections can finish in either order. Whichever reports last writes the text,
        // e.g. "1 Album, 12 Songs". If a section is empty the presenter never reports it, so the
        // text is not set.
        if (totalAlbums != -1 && totalSongs != -1) {
            String formattedAlbum = totalAlbums == 1 ? " Album, " : " Albums, ";
            String formattedSong = totalSongs == 1 ? " Song" : " Songs";
            TextView tvAlbumSongCount = findViewById(R.id.tv_album_song_count);
            String formattedCount = "" + totalAlbums + formattedAlbum + totalSongs + formattedSong;
            tvAlbumSongCount.setText(formattedCount);
        }
    }

    @Override
    public void onGenreSongsPrepared(final List<MediaMetadataCompat> listSongs, final List<MediaSessionCompat.QueueItem> listQueueItems,
                                     final HashMap<String, Integer> mapIndexByMediaId, final HashMap<String, MediaMetadataCompat> mapMetadataById) {

        // Pass the data to the adapter
        adapterSongs.updateSongs(listSongs);

        // The map is stored before updatePlayingIndex, so metadata that arrived earlier is applied
        // now.
        this.mapIndexByMediaId = mapIndexByMediaId;
        updatePlayingIndex();

        adapterSongs.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {

                // One listener gets both row clicks and menu-icon clicks, told apart by view id.
                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        // If overflow menu icon is clicked, display a popup menu
                        popupSongOverflowMenu(clickedView, listSongs.get(position), presenter.getDataManager());
                        break;
                    default:
                        // Else, if the list item is clicked, play the song
                        handleSongClick(mediaBrowserHelper, listSongs, listQueueItems, mapIndexByMediaId,
                                mapMetadataById, position, presenter.getDataManager());
                        // The player button is toggled after the chosen song is handed to
                        // playback.
                        toggleMusicPlayerFab(playerFab);
                        break;
                }
            }
        });

        totalSongs = listSongs.size();
        setUpAlbumSongCount();
    }

    @Override
    public void onRandomAlbumArtUriPrepared(Uri albumArtUri) {
        setUpGenreInfo(albumArtUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_genre_details, menu);
        return true;
    }

    /**
     * Connects to MediaPlaybackService for this screen's playback.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {

        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {

        }

        @Override
        protected void onChildrenLoaded(@NonNull String parentId,
                                        @NonNull List<MediaBrowserCompat.MediaItem> children) {
            MediaControllerCompat mediaController = getMediaController();

            // Queue up all media items.
            for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                // Every child the browser loads is appended to the controller's queue.
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            // Call prepare now so pressing play just works.
            mediaController.getTransportControls().prepare();
        }

    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {

            // Null metadata is ignored and the current highlight stays.
            if (metadata != null) {
                mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                updatePlayingIndex();
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }
    }

    /**
     * The highlight changes only when the playing id is known, and moves to it among this genre's
     * songs. Songs from elsewhere clear it.
     */
    private void updatePlayingIndex() {
        if (mediaId != null && mapIndexByMediaId != null && mapIndexByMediaId.containsKey(mediaId)) {
            int playingIndex = mapIndexByMediaId.get(mediaId);
            adapterSongs.updatePlayingMediaIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            adapterSongs.updatePlayingMediaIndex(-1);
        }
    }
}
