/*
 * Shows one artist's albums and songs, with the artist named by the launching intent, and connects
 * them to playback. onCreate attaches the presenter, builds the album and song sections, which ask
 * the presenter for data, and creates a media browser connection that is started and stopped with
 * the activity. The presenter answers through onAlbumsPrepared and onSongsPrepared. The albums
 * also lead to onRandomAlbumArtUriPrepared, which loads that art with Glide and colors the artist
 * name from its Palette. The playing song's highlight depends on two independent inputs, the index
 * map from the presenter and the media id from controller metadata, and updatePlayingIndex joins
 * them.
 */
package com.galnorio.accent.ui.details.artist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.view.Menu;
import android.view.View;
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
import com.galnorio.accent.ui.details.album.AlbumDetailsActivity;
import com.galnorio.accent.ui.home.HomeAlbumAdapter;
import com.galnorio.accent.utils.ScreenUtils;
import com.galnorio.accent.utils.ViewUtils;
import com.galnorio.accent.utils.decoration.FirstItemPaddingDecoration;

import java.util.HashMap;
import java.util.List;

public class ArtistDetailsActivity extends BaseActivity implements IArtistDetailsMvpView {

    /**
     * Intent key holding the artist name. Both launch methods set it, and every section reads it
     * back.
     */
    public static final String EXTRA_ARTIST_NAME = "extra_artist_name";

    private ArtistDetailsPresenter<IArtistDetailsMvpView> presenter;
    private ArtistSongsAdapter adapterSongs;
    private HomeAlbumAdapter adapterAlbums;
    /**
     * Media id from the latest non-null controller metadata. It stays null until the first
     * metadata arrives.
     */
    private String mediaId;
    /**
     * Set by onSongsPrepared. It stays null until the songs have loaded.
     */
    private HashMap<String, Integer> mapIndexByMediaId;
    private FloatingActionButton playerFab;
    private MediaBrowserHelper mediaBrowserHelper;

    /**
     * Plain start with no shared-element transition, usable from any Context.
     */
    public static void launch(Context context, String artist) {
        Intent intent = new Intent(context, ArtistDetailsActivity.class);
        intent.putExtra(EXTRA_ARTIST_NAME, artist);
        context.startActivity(intent);
    }

    /**
     * On Lollipop and later, the artist image inside clickView is shared with the new screen under
     * its transition name, so clickView must contain R.id.iv_artist. Older versions start without
     * the animation.
     */
    public static void launch(Activity activity, String artistName, View clickView) {
        Intent intent = new Intent(activity, ArtistDetailsActivity.class);
        intent.putExtra(EXTRA_ARTIST_NAME, artistName);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent);
        } else {
            ImageView ivArtistIcon = (ImageView) clickView.findViewById(R.id.iv_artist);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    ivArtistIcon, ViewCompat.getTransitionName(ivArtistIcon));
            activity.startActivity(intent, options.toBundle());
        }
    }

    /**
     * The presenter is attached before setUpViewInitialization because the section setup calls
     * into it right away. The listener registered here is what feeds the playing media id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_details);
        
        presenter = new ArtistDetailsPresenter<>(AccentApp.getInstance().getAppDataManager(), getLoaderManager());
        presenter.onAttach(this);

        setUpViewInitialization();

        mediaBrowserHelper = new MediaBrowserConnection(this);
        mediaBrowserHelper.registerCallback(new MediaBrowserListener());
    }

    /**
     * The browser helper is started and stopped in step with the activity's visible lifetime.
     */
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
        setUpBasicViewInitialization();
        setUpAlbumSection();
        setUpSongsSection();
        setUpArtistInfo();
    }

    private void setUpArtistInfo() {
        String artistName = getIntent().getStringExtra(EXTRA_ARTIST_NAME);
        TextView tvArtistName = findViewById(R.id.tv_artist_name);
        tvArtistName.setText(artistName);
    }

    /**
     * A custom target is used so the same bitmap both fills the cover and feeds the palette. A
     * null resource changes nothing.
     */
    private void setUpPaletteColor(Uri albumArtUri) {
        final ImageView ivAlbumCover = findViewById(R.id.iv_album_cover);
        Glide.with(this).asBitmap().load(albumArtUri).apply(RequestOptions.placeholderOf(R.drawable.ic_album_placeholder)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    ivAlbumCover.setImageBitmap(resource);
                    setUpArtistNamePaletteColor(resource);
                }
            }
        });
    }

    /**
     * Palette generation runs asynchronously. The listener paints the artist name's background
     * with the dark muted swatch, and when there is no such swatch the background stays as it was.
     */
    private void setUpArtistNamePaletteColor(Bitmap bitmap) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch swatch = palette.getDarkMutedSwatch();
                if (swatch != null) {
                    TextView tvArtistName = findViewById(R.id.tv_artist_name);
                    tvArtistName.setBackgroundColor(swatch.getRgb());
                }
            }
        });
    }

    /**
     * The header label and list are looked up inside the card because both sections reuse the same
     * ids. Without an artist extra no adapter is created and the presenter is not asked, so the
     * section stays empty.
     */
    private void setUpSongsSection() {
        CardView cvSongs = findViewById(R.id.cv_artist_songs);
        TextView tvSongsLabel = (TextView) cvSongs.findViewById(R.id.tv_header_label);
        tvSongsLabel.setText("Songs");

        final String artist = getIntent().getStringExtra(EXTRA_ARTIST_NAME);
        if (artist != null) {

            RecyclerView rvSongs = (RecyclerView) cvSongs.findViewById(R.id.rv_horizontal_scroll_section_home);
            LinearLayoutManager layoutManagerSongs = new LinearLayoutManager(this);
            rvSongs.setLayoutManager(layoutManagerSongs);
            rvSongs.setNestedScrollingEnabled(false);
            adapterSongs = new ArtistSongsAdapter(this);
            rvSongs.setAdapter(adapterSongs);

            presenter.onSongSectionViewCreated(artist);
        }
    }

    /**
     * Same structure as the songs section but scrolling horizontally, with 24dp of extra padding
     * before the first album.
     */
    private void setUpAlbumSection() {
        CardView cvAlbums = findViewById(R.id.cv_artist_albums);
        TextView tvAlbumsLabel = (TextView) cvAlbums.findViewById(R.id.tv_header_label);
        tvAlbumsLabel.setText("Albums");

        final String artist = getIntent().getStringExtra(EXTRA_ARTIST_NAME);
        if (artist != null) {

            RecyclerView rvAlbums = (RecyclerView) cvAlbums.findViewById(R.id.rv_horizontal_scroll_section_home);
            LinearLayoutManager layoutManagerAlbums = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvAlbums.setLayoutManager(layoutManagerAlbums);
            rvAlbums.addItemDecoration(new FirstItemPaddingDecoration(ViewUtils.dpToPx(24)));
            rvAlbums.setNestedScrollingEnabled(false);
            adapterAlbums = new HomeAlbumAdapter(this, false);
            rvAlbums.setAdapter(adapterAlbums);

            presenter.onAlbumSectionViewCreated(artist);
        }
    }

    /**
     * The status bar is made transparent only in portrait.
     */
    private void setUpBasicViewInitialization() {
        playerFab = findViewById(R.id.fab);
        setUpMusicPlayerFab(playerFab);

        if (!ScreenUtils.isLandscape(this)) {
            makeTransparentStatusBar();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, "", true);
    }

    /**
     * Asks the presenter for a random art uri from these albums (the answer arrives in
     * onRandomAlbumArtUriPrepared), shows the albums, then sets a listener that indexes listAlbums
     * with the click position. The favorite icon toggles the favorite state, the content holder
     * opens the album's details, and any other id is ignored.
     */
    @Override
    public void onAlbumsPrepared(final List<Album> listAlbums) {
        presenter.onRandomAlbumArtUriRequested(listAlbums);
        adapterAlbums.updateAlbums(listAlbums);
        adapterAlbums.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                final Album album = listAlbums.get(position);
                switch (clickedView.getId()) {
                    case R.id.iv_favorite_icon:
                        toggleFavoriteAlbum(clickedView, album);
                        break;
                    case R.id.ll_album_content_holder:
                        AlbumDetailsActivity.launch(ArtistDetailsActivity.this, clickedView, album);
                        break;
                }
            }
        });
    }

    /**
     * The icon is flipped at once from the album's current flag: 1 shows the border icon, and any
     * other value shows the filled one. The flag is read before the presenter is told about the
     * click.
     */
    private void toggleFavoriteAlbum(View clickedView, Album album) {
        ImageView ivFavorite = clickedView.findViewById(R.id.iv_favorite_icon);
        if (album.getIsAlbumFavorite() == 1) {
            ivFavorite.setImageResource(R.drawable.ic_favorite_border);
        } else {
            ivFavorite.setImageResource(R.drawable.ic_favorite);
        }

        presenter.onFavoriteIconClick(album);
    }

    /**
     * Hides the whole albums card, header included.
     */
    @Override
    public void onNoAlbumsFound() {
        CardView cvAlbums = findViewById(R.id.cv_artist_albums);
        cvAlbums.setVisibility(View.GONE);
    }

    /**
     * Shows the songs, stores the index map and then calls updatePlayingIndex, because the
     * metadata may have arrived first. In the listener, the menu icon opens the overflow menu for
     * that song with the artist menu type. Any other view starts playback of the whole list from
     * the clicked position and toggles the player button.
     */
    @Override
    public void onSongsPrepared(final List<MediaMetadataCompat> listSongs,
                                final List<MediaSessionCompat.QueueItem> listQueueItems,
                                final HashMap<String, Integer> mapIndexByMediaId,
                                final HashMap<String, MediaMetadataCompat> mapMetadataById) {
        adapterSongs.updateSongs(listSongs);
        this.mapIndexByMediaId = mapIndexByMediaId;
        updatePlayingIndex();

        adapterSongs.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View clickedView, int position) {
                switch (clickedView.getId()) {
                    case R.id.iv_menu_icon:
                        String type = getString(R.string.menu_type_artist);
                        popupSongOverflowMenu(clickedView, listSongs.get(position), presenter.getDataManager(), type);
                        break;
                    default:
                        handleSongClick(mediaBrowserHelper, listSongs, listQueueItems, mapIndexByMediaId, mapMetadataById, position, presenter.getDataManager());
                        toggleMusicPlayerFab(playerFab);
                        break;
                }
            }
        });
    }

    /**
     * Called back after onAlbumsPrepared asks for a random album's art.
     */
    @Override
    public void onRandomAlbumArtUriPrepared(Uri albumArtUri) {
        setUpPaletteColor(albumArtUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_artist_details, menu);
        return true;
    }

    private void updatePlayingIndex() {
        // Song data and metadata arrive independently, and this runs after either one. It does
        // nothing until both are present; a media id from elsewhere clears the highlight.
        if (mediaId != null && mapIndexByMediaId != null && mapIndexByMediaId.containsKey(mediaId)) {
            int playingIndex = mapIndexByMediaId.get(mediaId);
            adapterSongs.updatePlayingMediaIndex(playingIndex);
        } else if (mediaId != null && mapIndexByMediaId != null) {
            adapterSongs.updatePlayingMediaIndex(-1);
        }
    }

    /**
     * onConnected does nothing here. onChildrenLoaded appends each child's description to the
     * controller's queue in order, then calls prepare on the transport controls, even when there
     * are no children.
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
            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            mediaController.getTransportControls().prepare();
        }
    }


    /**
     * Only metadata changes are acted on. Playback state and queue changes are ignored.
     */
    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Null metadata is ignored, so the previous media id and highlight stay.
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
