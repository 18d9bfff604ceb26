/*
 * Shows one album's title, artist, year, cover art and songs, and lets the user mark it as a
 * favourite and start playback from a row. The album comes either as a parcelled object in the
 * launch intent or, when only a name is passed, from the presenter's loader through
 * onAlbumPrepared. Both paths end in setUpAlbumDetails, which asks the presenter for the album's
 * songs. A media browser connection reports the current track's media id, and updatePlayingIndex
 * matches it against the index map from onAlbumSongsPrepared to highlight the playing row.
 */
package com.galnorio.accent.ui.details.album;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnorio.accent.AccentApp;
import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Album;
import com.galnorio.accent.service.MediaPlaybackService;
import com.galnorio.accent.ui.MediaBrowserHelper;
import com.galnorio.accent.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class AlbumDetailsActivity extends BaseActivity implements IAlbumDetailsMvpView {
    /**
     * Intent key for a parcelled Album; when present it is shown directly, with no database
     * lookup.
     */
    public static final String EXTRA_ALBUM = "extra_album";
    /**
     * Intent key for an album name alone; prepareAlbum reads it only when EXTRA_ALBUM is absent.
     */
    public static final String EXTRA_ALBUM_NAME = "extra_album_name";


    private AlbumDetailsPresenter<IAlbumDetailsMvpView> presenter;
    /**
     * Album on screen; null until setUpAlbumDetails runs, which may be after the menu exists.
     */
    private Album clickedAlbum;
    private FloatingActionButton playerFab;
    /**
     * Kept from onCreateOptionsMenu so the favourite icon can still be set when the album arrives
     * later.
     */
    private Menu menu;
    private MediaBrowserHelper mediaBrowserHelper;
    private AlbumSongsAdapter adapterAlbumSongs;

    /**
     * Media id from the session's latest non-null metadata; null until the first metadata
     * callback.
     */
    private String mediaId;
    /**
     * Maps a media id to its position in the list handed to the adapter; null until the song
     * loader delivers.
     */
    private HashMap<String, Integer> mapIndexByMediaId;

    /**
     * Starts the screen with a full Album. On Lollipop and later the cover view inside clickedView
     * is shared through a scene transition keyed on its transition name. The context is cast to
     * Activity there, so callers must pass an Activity and a view containing iv_album_cover.
     */
    public static void launch(Context context, View clickedView, Album album) {
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);

        // Shared-element transitions need API 21, so older devices get a plain start.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent);
        } else {
            ImageView albumCover = (ImageView) clickedView.findViewById(R.id.iv_album_cover);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation((android.app.Activity) context,
                            albumCover,   // The view which starts the transition
                            ViewCompat.getTransitionName(albumCover) // The transitionName of the view
                    );
            context.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Same transition as the Album overload, but only the name travels, so details load from the
     * album status table before they appear.
     */
    public static void launch(Context context, View clickedView, String albumName) {
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra(EXTRA_ALBUM_NAME, albumName);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(intent);
        } else {
            ImageView albumCover = (ImageView) clickedView.findViewById(R.id.iv_album_cover);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation((android.app.Activity) context,
                            albumCover,   // The view which starts the transition
                            ViewCompat.getTransitionName(albumCover) // The transitionName of the view
                    );
            context.startActivity(intent, options.toBundle());
        }
    }

    /**
     * Name-only launch with no shared element, for callers that have no cover view.
     */
    public static void launch(Context context, String albumName) {
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra(EXTRA_ALBUM_NAME, albumName);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);

        // The presenter must exist and be attached before setUpViewInitialization, because
        // prepareAlbum may call it at once.
        presenter = new AlbumDetailsPresenter<>(AccentApp.getInstance().getAppDataManager()
                , getLoaderManager());
        presenter.onAttach(this);

        setUpViewInitialization();

        // The registered callback is what feeds mediaId and so the playing-row highlight.
        mediaBrowserHelper = new AlbumDetailsActivity.MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new AlbumDetailsActivity.MediaBrowserListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start of the visible lifetime to the helper; onStop makes the matching
        // call.
        mediaBrowserHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();
    }


    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        prepareAlbum();
    }

    /**
     * A parcelled album takes precedence. Otherwise the views fill in only when the presenter
     * calls onAlbumPrepared. With neither extra, a null name is passed on.
     */
    private void prepareAlbum() {
        Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        if (album == null) {
            String albumName = getIntent().getStringExtra(EXTRA_ALBUM_NAME);
            presenter.prepareAlbum(albumName);
        } else {
            setUpAlbumDetails(album);
        }
    }

    private void setUpAlbumDetails(final Album album) {
        clickedAlbum = album;

        TextView tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);
        TextView tvAlbumArtist = (TextView) findViewById(R.id.tv_album_artist);
        TextView tvAlbumReleaseYear = (TextView) findViewById(R.id.tv_album_release_year);

        tvAlbumTitle.setText(album.getAlbumName());
        tvAlbumArtist.setText(album.getAlbumArtist());
        // A missing release year shows " - " rather than an empty field.
        tvAlbumReleaseYear.setText(album.getAlbumReleaseYear() ==
                null ? " - " : album.getAlbumReleaseYear());

        /** Load album art*/
        final ImageView ivAlbumCover = (ImageView) findViewById(R.id.iv_album_cover);
        // The cover loads as a Bitmap so one result can be both displayed and fed to Palette. A
        // failed load puts the placeholder back.
        Glide.with(this)
                .asBitmap()
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .load(album.getAlbumArt())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            ivAlbumCover.setImageBitmap(resource);
                            setUpPaletteColor(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ivAlbumCover.setImageResource(R.drawable.image_placeholder);
                    }
                });

        RecyclerView rvAlbumDetails = (RecyclerView) findViewById(R.id.rv_album_details);
        rvAlbumDetails.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on each call, starting with charcoal labels until
        // setUpPaletteColor replaces the colour.
        adapterAlbumSongs = new AlbumSongsAdapter(this
                , getResources().getColor(R.color.color_charcoal));
        rvAlbumDetails.setAdapter(adapterAlbumSongs);

        // Starts the song loader for this album name; the songs come back through
        // onAlbumSongsPrepared.
        presenter.onSongSectionViewCreated(album.getAlbumName());
        // Covers the case where the menu was created before the album was known.
        setUpFavoriteIcon();
    }

    /**
     * Menu item 0 is taken to be the favourite action. A flag of 1 means favourite; any other
     * value shows the outline icon.
     */
    private void setUpFavoriteIcon() {
        if (menu != null && clickedAlbum != null) {
            if (clickedAlbum.getIsAlbumFavorite() == 1) {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_white);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_favorite_border_white);
            }
        }
    }

    /**
     * Palette runs asynchronously and calls onGenerated with the result. Only the dark muted
     * swatch is used, for both layout backgrounds and the song labels. If the image has no such
     * swatch, the existing colours stay.
     */
    private void setUpPaletteColor(Bitmap bitmap) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
                if (darkMutedSwatch != null) {
                    CoordinatorLayout clMainContentHolder = (CoordinatorLayout) findViewById(R.id.cl_album_details);
                    ConstraintLayout cslAlbumDetailsHolder = (ConstraintLayout) findViewById(R.id.csl_album_details_holder);
                    clMainContentHolder.setBackgroundColor(darkMutedSwatch.getRgb());
                    cslAlbumDetailsHolder.setBackgroundColor(darkMutedSwatch.getRgb());
                    adapterAlbumSongs.updateSongsLabelColor(darkMutedSwatch.getRgb());
                }
            }
        });
    }


    /**
     * Reveals the root as a circle growing from the midpoint of the title view's bounds, with a
     * radius from 0 to the root height. For example, title left 40 and right 360 give centerX 200.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showCircularReveal() {
        CoordinatorLayout root = (CoordinatorLayout) findViewById(R.id.cl_album_details);
        TextView tvAlbumTitle = (TextView) findViewById(R.id.tv_album_title);

        int[] location = new int[2];
        root.getLocationOnScreen(location);
        int centerX = (tvAlbumTitle.getLeft() + tvAlbumTitle.getRight()) / 2;
        int centerY = (tvAlbumTitle.getTop() + tvAlbumTitle.getBottom()) / 2;
        int startRadius = 0;
        int endRadius = root.getHeight();
        Animator animator =
                ViewAnimationUtils.createCircularReveal(root, centerX, centerY, startRadius, endRadius);
        animator.start();
    }

    /**
     * Stores the menu first so setUpFavoriteIcon can use it when the album arrived before the
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_details, menu);
        this.menu = menu;
        setUpFavoriteIcon();
        return true;
    }

    /**
     * Home closes the screen. Favourite goes to the presenter, which writes the database and then
     * calls invalidateFavoriteMenuIcon. Other ids fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_favorite:
                presenter.onFavoriteIconClick(clickedAlbum, item);
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    private void setUpBasicViewInitialization() {
        playerFab = (FloatingActionButton) findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar gets an empty title; the album name is shown in the header's title view.
        setUpToolbar(toolbar, "", true);

        makeTransparentStatusBar();
    }

    /**
     * End of the presenter's ALBUM_LOADER path, which joins the same setup as a parcelled album.
     */
    @Override
    public void onAlbumPrepared(Album album) {
        setUpAlbumDetails(album);
    }

    @Override
    public void onAlbumSongsPrepared(final List<MediaMetadataCompat> listSongs
            , final List<MediaSessionCompat.QueueItem> listQueueItems
            , String albumDuration
            , final HashMap<String, Integer> mapIndexByMediaId
            , final HashMap<String, MediaMetadataCompat> mapMetadataById) {

        TextView tvAlbumDuration = (TextView) findViewById(R.id.tv_album_duration);
        tvAlbumDuration.setText(albumDuration);

        // The map is stored before updatePlayingIndex, so a media id that arrived earlier is
        // matched now.
        adapterAlbumSongs.updateSongs(listSongs);
        this.mapIndexByMediaId = mapIndexByMediaId;
        updatePlayingIndex();

        // The listener captures this load's lists. Position indexes listSongs directly. The
        // overflow icon opens the song menu, while any other view hands all lists and the position
        // to handleSongClick and then toggles the player button.
        adapterAlbumSongs.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        popupSongOverflowMenu(clickedView, listSongs.get(position)
                                , presenter.getDataManager()
                                , getString(R.string.menu_type_album));
                        break;
                    default:
                        handleSongClick(mediaBrowserHelper, listSongs, listQueueItems
                                , mapIndexByMediaId, mapMetadataById, position
                                , presenter.getDataManager());
                        toggleMusicPlayerFab(playerFab);
                        break;
                }
            }
        });
    }

    /**
     * Needs both the session's mediaId and the loader's index map. Whichever arrives last triggers
     * the highlight. A mediaId from another album clears it.
     */
    private void updatePlayingIndex() {
        // When either value is still null nothing is sent, so any earlier highlight stays.
        if (mediaId != null
                && mapIndexByMediaId != null
                && mapIndexByMediaId.containsKey(mediaId)) {
            // For example, a map entry of id to 3 makes the adapter highlight song 3.
            int playingIndex = mapIndexByMediaId.get(mediaId);
            adapterAlbumSongs.updatePlayingIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            // The adapter adds one for its header, so this leaves no row at -1.
            adapterAlbumSongs.updatePlayingIndex(-2);
        }
    }

    @Override
    public void invalidateFavoriteMenuIcon(MenuItem menuItem, boolean wasAlbumFavorite) {
        toggleFavoriteAlbum(menuItem, wasAlbumFavorite);
    }

    /**
     * wasAlbumFavorite is the state before the click, so the local flag is inverted to match the
     * database write. For example, true stores 0 and shows the outline icon.
     */
    private void toggleFavoriteAlbum(MenuItem menuItem, boolean wasAlbumFavorite) {
        clickedAlbum.setIsAlbumFavorite(wasAlbumFavorite ? 0 : 1);

        if (wasAlbumFavorite) {
            menuItem.setIcon(R.drawable.ic_favorite_border_white);
        } else {
            menuItem.setIcon(R.drawable.ic_favorite_white);
        }
        // Re-runs menu preparation on the stored menu after the icon change.
        onPrepareOptionsMenu(menu);
    }

    /**
     * Binds to MediaPlaybackService. onConnected does nothing here, and only loaded children are
     * acted on.
     */
    private class MediaBrowserConnection extends MediaBrowserHelper {
        public MediaBrowserConnection(Context context) {
            super(context, MediaPlaybackService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
        }

        @Override
        protected void onChildrenLoaded(String parentId,
                                        List<MediaBrowserCompat.MediaItem> children) {
            // Each child's description is appended to the session queue in the order received,
            // then prepare asks the service to ready playback without starting it.
            MediaControllerCompat mediaController = getMediaController();
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            mediaController.getTransportControls().prepare();
        }
    }

    /**
     * Only metadata changes are used. Null metadata is ignored, which keeps the last known
     * mediaId.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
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
