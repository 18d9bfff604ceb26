/*
 * Runs the app's content provider through a Robolectric ContentResolver against three tables:
 * albums, queue and album status. Helpers build rows from each table's key and text column and
 * read them back by key, so one loop applies the same checks to all three tables. The tests cover
 * the insert, query, update and delete round trip, the refusal of duplicate keys, the refusal of
 * unknown and item URIs, and which writes send change notifications.
 */
package com.galnorio.accent.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.NotifiedUri;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicContentProviderTest {

    private static final Uri ALBUM = MusicContract.AlbumEntry.ALBUM_CONTENT_URI;
    private static final Uri QUEUE = MusicContract.QueueEntry.QUEUE_CONTENT_URI;
    private static final Uri STATUS = MusicContract.AlbumStatusEntry.ALBUM_STATUS_CONTENT_URI;

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Every read and write in these tests goes through this resolver, just as app code would.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The key column and a text column of each table. */
    private static String[] columns(Uri table) {
        // The queue keys its rows by media_id. The album and status tables share album_id and
        // album_name, so they need no case of their own.
        if (table.equals(QUEUE)) {
            return new String[]{"media_id", "media_title"};
        }
        return new String[]{"album_id", "album_name"};
    }

    /**
     * Puts the key as a long; for example, row(QUEUE, 7, "Blue") gives media_id 7 and media_title
     * Blue.
     */
    private static ContentValues row(Uri table, long key, String name) {
        ContentValues values = new ContentValues();
        values.put(columns(table)[0], key);
        values.put(columns(table)[1], name);
        return values;
    }

    private String nameOf(Uri uri, String selection, String... args) {
        // An empty argument array becomes null, so a selection with no placeholder is sent without
        // arguments.
        Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        try {
            // Reads the text column of the first row, or returns null when nothing matched.
            // tableOf maps an item URI back to its table so columns picks the right names.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(columns(tableOf(uri))[1])) : null;
        } finally {
            cursor.close();
        }
    }

    private static Uri tableOf(Uri uri) {
        // Keeps only the first path segment, so an item URI such as a table URI with /7 appended
        // maps back to that table's URI.
        return MusicContract.BASE_CONTENT_URI.buildUpon().appendPath(uri.getPathSegments().get(0)).build();
    }

    private int count(Uri table) {
        // Counts every row, since there is no selection.
        Cursor cursor = resolver.query(table, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void insertQueryUpdateAndDeleteWorkOnEachTable() {
        for (Uri table : new Uri[]{ALBUM, QUEUE, STATUS}) {
            Uri inserted = resolver.insert(table, row(table, 7, "Blue"));
            // Album rows are keyed by their integer album_id, which SQLite uses as the row id.
            assertEquals(table + (table.equals(QUEUE) ? "/1" : "/7"), inserted.toString());
            // A second row gives the later counts meaning: deleting key 7 must leave exactly one
            // row.
            resolver.insert(table, row(table, 9, "Red"));

            // An item URI is looked up by the table's key column, not by the row id.
            assertEquals("Blue", nameOf(table.buildUpon().appendPath("7").build(), null));
            // A selection on the key column finds the same row as an item URI does.
            assertEquals("Red", nameOf(table, columns(table)[0] + "=?", "9"));

            ContentValues rename = new ContentValues();
            rename.put(columns(table)[1], "Green");
            // update returns the number of rows changed, and only key 9 matches.
            assertEquals(1, resolver.update(table, rename, columns(table)[0] + "=?", new String[]{"9"}));
            assertEquals("Green", nameOf(table, columns(table)[0] + "=?", "9"));

            assertEquals(1, resolver.delete(table, columns(table)[0] + "=?", new String[]{"7"}));
            assertEquals(1, count(table));
            // A null selection deletes every remaining row, here just one, and returns how many
            // were removed.
            assertEquals(1, resolver.delete(table, null, null));
            assertEquals(0, count(table));
        }
    }

    @Test
    public void insertOfAnExistingKeyThrowsAndBulkInsertCountsOnlyNewRows() {
        for (Uri table : new Uri[]{ALBUM, QUEUE, STATUS}) {
            // Key 1 is taken before the duplicate is attempted.
            resolver.insert(table, row(table, 1, "One"));
            try {
                // A plain insert reports the key clash as SQLiteException rather than returning
                // null.
                resolver.insert(table, row(table, 1, "Again"));
                fail("a second row with the same key must be refused: " + table);
            } catch (SQLiteException expected) {
                // refused
            }
            // bulkInsert passes over the taken key 1 and adds 2 and 3, so it returns 2, not 3. The
            // name One stays, which shows the duplicate does not replace the existing row.
            int inserted = resolver.bulkInsert(table, new ContentValues[]{
                    row(table, 1, "Again"), row(table, 2, "Two"), row(table, 3, "Three")});
            assertEquals(2, inserted);
            assertEquals(3, count(table));
            assertEquals("One", nameOf(table, columns(table)[0] + "=?", "1"));
        }
    }

    @Test
    public void unknownUrisAreRefused() {
        // A path the provider does not match.
        Uri unknown = MusicContract.BASE_CONTENT_URI.buildUpon().appendPath("songs").build();
        Uri item = ALBUM.buildUpon().appendPath("1").build();
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            // Inserts are accepted only on table URIs; an item URI carrying an id is refused with
            // IllegalArgumentException.
            resolver.insert(item, row(ALBUM, 1, "One"));
            fail("insert into an item URI");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            resolver.bulkInsert(item, new ContentValues[]{row(ALBUM, 1, "One")});
            fail("bulkInsert into an item URI");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            // Update and delete refuse with UnsupportedOperationException, whereas query and
            // insert refuse with IllegalArgumentException.
            resolver.update(item, row(ALBUM, 1, "One"), null, null);
            fail("update of an item URI");
        } catch (UnsupportedOperationException expected) {
            // refused
        }
        try {
            resolver.delete(unknown, null, null);
            fail("delete");
        } catch (UnsupportedOperationException expected) {
            // refused
        }
        // None of the refused writes added a row.
        assertEquals(0, count(ALBUM));
    }

    @Test
    public void writesNotifyOnlyWhenTheyChangeRows() {
        // An insert notifies the new row's URI: the status table URI with /4 appended.
        resolver.insert(STATUS, row(STATUS, 4, "Four"));
        assertTrue(notifiedUris().contains(STATUS + "/4"));

        clearNotifications();
        ContentValues rename = new ContentValues();
        rename.put("album_name", "None");
        // Neither the update nor the delete matches key 99, so each returns 0 and neither sends a
        // notification.
        assertEquals(0, resolver.update(STATUS, rename, "album_id=?", new String[]{"99"}));
        assertEquals(0, resolver.delete(STATUS, "album_id=?", new String[]{"99"}));
        assertTrue(notifiedUris().isEmpty());

        // An update that changes a row notifies the table URI rather than the row's URI.
        assertEquals(1, resolver.update(STATUS, rename, "album_id=?", new String[]{"4"}));
        assertTrue(notifiedUris().contains(STATUS.toString()));

        clearNotifications();
        // Even an empty bulk insert notifies its own table, and no other table, such as the album
        // table.
        resolver.bulkInsert(QUEUE, new ContentValues[0]);
        assertTrue(notifiedUris().contains(QUEUE.toString()));
        assertFalse(notifiedUris().contains(ALBUM.toString()));
    }

    private List<String> notifiedUris() {
        List<String> uris = new ArrayList<>();
        // Robolectric records each notifyChange on its shadow resolver; only the URIs are compared
        // here.
        for (NotifiedUri notifiedUri : shadowOf(resolver).getNotifiedUris()) {
            uris.add(notifiedUri.uri.toString());
        }
        return uris;
    }

    private void clearNotifications() {
        // Clearing the record lets the next assertions see only writes made after this point.
        shadowOf(resolver).getNotifiedUris().clear();
    }
}
