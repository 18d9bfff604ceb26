/*
 * Reads and changes the device's audio playlists through MediaStore's external playlist and
 * playlist-member tables using a ContentResolver, and drives the dialogs that use those
 * operations. The query helpers turn cursors into Playlist objects, and the create, rename,
 * delete, add and remove calls write back through the same resolver. The popup menu opens the
 * rename and delete dialogs, which call renamePlaylist or deletePlaylist and then notify the
 * PlaylistAdapter at the clicked position. popupAllPlaylistDialog lists playlists so one song can
 * be added, and its create button opens a second sheet that calls createPlaylist and then
 * addToPlaylist.
 */
package com.galnorio.accent.managers;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galnorio.accent.IRecyclerViewItemClickListener;
import com.galnorio.accent.R;
import com.galnorio.accent.data.db.model.Playlist;
import com.galnorio.accent.ui.home.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {
    /**
     * Column order is relied on: preparePlaylist reads id, name, date added and date modified by
     * indexes 0 to 3 of this array, so reordering it would swap fields.
     */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATE_ADDED,
            MediaStore.Audio.Playlists.DATE_MODIFIED
    };

    /**
     * Walks the cursor from its first row and builds one Playlist per row, keeping both dates as
     * strings. A null cursor gives null, and a cursor with no rows gives an empty list. The cursor
     * is left open, and queryPlaylist closes it.
     */
    public static List<Playlist> preparePlaylist(Cursor playlistCursor) {
        List<Playlist> listPlaylist = null;
        if (playlistCursor != null) {
            listPlaylist = new ArrayList<>();
            if (playlistCursor.moveToFirst()){
                do{
                    Playlist playlist = new Playlist();
                    playlist.setPlaylistId(playlistCursor.getLong(playlistCursor.getColumnIndex(PROJECTION[0])));
                    playlist.setName(playlistCursor.getString(playlistCursor.getColumnIndex(PROJECTION[1])));
                    playlist.setDateCreated(playlistCursor.getString(playlistCursor.getColumnIndex(PROJECTION[2])));
                    playlist.setDateModified(playlistCursor.getString(playlistCursor.getColumnIndex(PROJECTION[3])));

                    listPlaylist.add(playlist);
                } while (playlistCursor.moveToNext());
            }
        }

        return listPlaylist;
    }

    public static List<Playlist> queryPlaylist(ContentResolver resolver) {
        // There is no selection, so every external playlist row is returned, in MediaStore's
        // default playlist sort order.
        Cursor playlistCursor = resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER
        );
        List<Playlist> listPlaylist = preparePlaylist(playlistCursor);
        // The cursor is closed only after preparePlaylist has read every row, because the list is
        // built from the live cursor.
        if (playlistCursor != null) {
            playlistCursor.close();
        }
        return listPlaylist;
    }

    /**
     * Looks up a playlist by exact name and returns the id of the first matching row. It returns
     * -1 when nothing matches or the query gives no cursor. createPlaylist and renamePlaylist
     * treat -1 as meaning the name is free.
     */
    public static long getPlaylistId(ContentResolver resolver, String playlistName) {
        long playlistId = -1;
        Cursor playlistCursor = resolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists._ID},
                MediaStore.Audio.Playlists.NAME + "=?",
                new String[] { playlistName },
                null
        );

        if (playlistCursor != null){
            if(playlistCursor.moveToNext()) {
                playlistId = playlistCursor.getLong(0);
            }
            playlistCursor.close();
        }

        return playlistId;
    }

    /**
     * Returns the id of a playlist with this name, creating the playlist if needed. When the name
     * already exists, its member rows are deleted, so the caller gets back an emptied playlist
     * with its old id. A new playlist's id is read from the last path segment of the inserted
     * row's URI. If insert returns no URI, the result stays -1.
     */
    public static long createPlaylist(ContentResolver resolver, String playlistName) {
        long playlistId = getPlaylistId(resolver, playlistName);
        if (playlistId == -1) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Audio.Playlists.NAME, playlistName);
            Uri uri = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);

            // Parse playlistId from uri
            if (uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                playlistId = Long.parseLong(lastPathSegment);
            }
        } else {
            // If playlist already exists delete its contents
            Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Deleting with no selection on the members URI removes every song entry of this
            // playlist but keeps the playlist row itself.
            resolver.delete(playListUri, null, null);
        }

        return playlistId;
    }

    /**
     * Appends a song only when its audio id is not already a member. The new PLAY_ORDER is derived
     * from the last row of an unsorted member query, so "last" follows the provider's default row
     * order.
     */
    public static void addToPlaylist(ContentResolver resolver, long playlistId, long songId) {
        if (!isSongAlreadyPresent(resolver, playlistId, songId)) {
            Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            String []projection = {MediaStore.Audio.Playlists.Members.PLAY_ORDER, MediaStore.Audio.Playlists.Members._ID};

            Cursor playlistCursor = resolver.query(playListUri, projection, null, null, null);
            int numberOfSongs = 0;
            if (playlistCursor != null) {
                if (playlistCursor.moveToLast()) {
                    numberOfSongs = playlistCursor.getInt(0) + 1;
                }
                playlistCursor.close();
            }

            ContentValues values = new ContentValues(2);
            // Worked example: if the last member's PLAY_ORDER is 4, numberOfSongs becomes 5 and
            // the song is stored with order 6. An empty playlist leaves numberOfSongs at 0, so the
            // song is stored with order 1.
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, numberOfSongs+1);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);

            resolver.insert(playListUri, values);
        }
    }

    /**
     * Counts member rows whose AUDIO_ID equals songId, and any row counts as present. A null
     * cursor is treated as not present, so addToPlaylist then goes on to insert.
     */
    private static boolean isSongAlreadyPresent(ContentResolver resolver, long playlistId, long songId) {
        boolean isSongAlreadyPresent = false;
        Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        String []projection = {MediaStore.Audio.Playlists.Members._ID};
        Cursor playlistCursor = resolver.query(
                playListUri,
                projection,
                MediaStore.Audio.Playlists.Members.AUDIO_ID+"=?",
                new String []{String.valueOf(songId)},
                null
        );

        if (playlistCursor != null){
            int count = playlistCursor.getCount();
            isSongAlreadyPresent = (count != 0);
            playlistCursor.close();
        }

        return isSongAlreadyPresent;
    }

    /**
     * Deletes the playlist row addressed by its id appended to the playlists URI. The deleted row
     * count is discarded.
     */
    public static void deletePlaylist(ContentResolver resolver, long playlistId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId);
        resolver.delete(uri, null, null);
    }

    /**
     * Returns true when the new name is free or already belongs to this playlist, and false when
     * another playlist holds it. Renaming to the current name finds this playlist's own id, so it
     * returns true without running any update. In the free-name case, true is returned whatever
     * row count update reports.
     */
    public static boolean renamePlaylist(ContentResolver resolver, long playlistId, String newPlaylistName) {
        boolean isRenameSuccess = true;
        long existingPlaylistId = getPlaylistId(resolver, newPlaylistName);
        if (existingPlaylistId != playlistId) {
            if(existingPlaylistId == -1) {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName);
                resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        values, MediaStore.Audio.Playlists._ID + "=" + playlistId, null);
            } else {
                isRenameSuccess = false;
            }
        }
        return isRenameSuccess;
    }

    /**
     * Removes an entry by the member table's own _ID, which is the row id of that entry in this
     * playlist, not the song's audio id. Returns how many rows were deleted.
     */
    public static int removeFromPlaylist(ContentResolver resolver, long playlistId, long musicId) {
        Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int numberOfRowsDeleted = resolver.delete(
                playListUri,
                MediaStore.Audio.Playlists.Members._ID + "=?",
                new String[]{ String.valueOf(musicId) }
        );
        return numberOfRowsDeleted;
    }

    /**
     * Works like removeFromPlaylist but matches AUDIO_ID, so given a song's media id it removes
     * every entry of that song in the playlist.
     */
    public static int removeFromPlaylistSongChooser(ContentResolver resolver, long playlistId, long musicId) {
        Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int numberOfRowsDeleted = resolver.delete(
                playListUri,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
                new String[]{ String.valueOf(musicId) }
        );
        return numberOfRowsDeleted;
    }

    /**
     * Shows the playlist item menu at anchorView and routes rename and delete to their dialogs. It
     * passes along the clicked playlist's id and the adapter position to update afterwards.
     */
    public static void showPopupMenu(
            final Context context,
            final PlaylistAdapter playlistAdapter,
            View anchorView,
            final Playlist clickedPlaylist,
            final int position
    ) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.inflate(R.menu.menu_playlist_item);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the item as handled; any other menu id returns false and is
                // left to default handling.
                switch (item.getItemId()) {
                    case R.id.action_rename:
                        popupRenamePlaylistDialog(
                                context, playlistAdapter, clickedPlaylist.getPlaylistId(), position
                        );
                        return true;
                    case R.id.action_delete:
                        popupDeletePlaylistDialog(
                                context, playlistAdapter, clickedPlaylist.getPlaylistId(), clickedPlaylist.getName(), position
                        );
                        return true;
                    default:
                        return false;
                }

            }
        });
    }

    /**
     * Asks for confirmation using the playlist's name. Only the positive button deletes; it then
     * tells the adapter that the item at the captured position was removed, and closes the dialog.
     */
    private static void popupDeletePlaylistDialog(
            final Context context,
            final PlaylistAdapter playlistAdapter,
            final long playlistId,
            final String playlistName,
            final int position
    ) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Delete " + playlistName + " ?");

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlaylistManager.deletePlaylist(context.getContentResolver(), playlistId);
                playlistAdapter.notifyItemRemoved(position);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Builds a rename dialog from a custom layout, which is set on the dialog after show(). The
     * field and both buttons are looked up in dialogView, not through the dialog.
     */
    private static void popupRenamePlaylistDialog(
            final Context context,
            final PlaylistAdapter playlistAdapter,
            final long playlistId,
            final int position
    ) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rename_playlist, null);

        final Dialog alertDialog =  alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setContentView(dialogView);

        final EditText etNewName = dialogView.findViewById(R.id.et_playlist_new_name);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnRenamePlaylist = dialogView.findViewById(R.id.btn_rename_playlist);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // An empty name is rejected with a toast and the dialog stays open. A false result from
        // renamePlaylist means another playlist already has that name, so the dialog also stays
        // open for another try.
        btnRenamePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namePlaylist = etNewName.getText().toString();
                if (namePlaylist.isEmpty()) {
                    Toast.makeText(context, "Enter name", Toast.LENGTH_SHORT).show();
                } else if (PlaylistManager.renamePlaylist(context.getContentResolver(), playlistId, namePlaylist)) {
                    playlistAdapter.notifyItemChanged(position);
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(context, "Playlist already exists", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Bring keyboard up for rename edittext
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // To add songs to playlist
    public static void popupAllPlaylistDialog(final Context context, final long songId) {
        // First create simple dialog for playlist content
        final Dialog playlistDialog = new BottomSheetDialog(context);
        // The sheet is shown first, then its RecyclerView and both buttons are looked up from the
        // dialog_playlist layout.
        playlistDialog.setContentView(R.layout.dialog_playlist);
        playlistDialog.show();

        RecyclerView rvPlaylist = playlistDialog.findViewById(R.id.rv_playlist_listing);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context));

        // fetchPlaylist fills this adapter and attaches the click handler that adds songId to the
        // tapped playlist.
        final PlaylistAdapter playlistAdapter = new PlaylistAdapter(true, false);
        rvPlaylist.setAdapter(playlistAdapter);

        // Playlist fetching method
        fetchPlaylist(context, playlistDialog, playlistAdapter, songId);

        Button btnCancel = playlistDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistDialog.dismiss();
            }
        });

        Button btnCreatePlaylist = playlistDialog.findViewById(R.id.btn_create_playlist);
        btnCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sheet closes before the create sheet opens. songId is passed on, boxed to a
                // Long, so the new playlist receives the song.
                playlistDialog.dismiss();
                popupCreatePlaylistDialog(context, songId);
            }
        });
    }

    // To create a new playlist and add song to it
    private static void popupCreatePlaylistDialog(final Context context, final Long... songId) {
        // Only songId[0] is read, and popupAllPlaylistDialog passes exactly one id. A null first
        // value means the playlist is created without adding any song.
        final Dialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.show();

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Edittext for getting playlist name and Button to create a new playlist
        final EditText etPlaylistName = dialog.findViewById(R.id.et_playlist_name);
        Button btnCreatePlaylist = dialog.findViewById(R.id.btn_create_playlist);

        btnCreatePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String namePlaylist = etPlaylistName.getText().toString();
                if (namePlaylist.isEmpty()) {
                    Toast.makeText(context, "Enter name", Toast.LENGTH_SHORT).show();
                } else {
                    // Create a new playlist or get its playlist id if it already exists
                    long playlistId = PlaylistManager.createPlaylist(context.getContentResolver(), namePlaylist);

                    // If creation of new playlist is not successful then -1 playlist is returned
                    if (playlistId == -1) {
                        // Reached when createPlaylist returned -1, which happens when its insert
                        // produced no URI.
                        Toast.makeText(context, "Playlist already exists", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        // If the name already belonged to a playlist, createPlaylist has emptied
                        // it, so this song becomes its only member.
                        if (songId != null && songId[0] != null) {
                            // Add song to playlist
                            PlaylistManager.addToPlaylist(context.getContentResolver(), playlistId, songId[0]);
                            Toast.makeText(context, "Added to " + namePlaylist, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Open keyboard for listname input
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Loads all playlists into the adapter. On a tap, it dismisses the dialog and adds songId to
     * the playlist at that position. The position indexes the listPlaylist captured here, so this
     * works only while the adapter shows these items in the same order.
     */
    private static void fetchPlaylist(final Context context, final Dialog dialog, final PlaylistAdapter playlistAdapter, final long songId) {
        final List<Playlist> listPlaylist = queryPlaylist(context.getContentResolver());
        playlistAdapter.updatePlaylistItems(listPlaylist);

        playlistAdapter.setRecyclerViewItemClickListener(new IRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int position) {
                dialog.dismiss();
                Playlist clickedPlaylist = listPlaylist.get(position);

                // Add song to a playlist
                PlaylistManager.addToPlaylist(context.getContentResolver(), clickedPlaylist.getPlaylistId(), songId);
                Toast.makeText(context, "Added to " + clickedPlaylist.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
