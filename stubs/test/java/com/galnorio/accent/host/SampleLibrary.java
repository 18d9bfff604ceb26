// Stand-in for the songs on a device and its media scanner: fills the music library
// (MediaLibraryProvider, authority "media") from a text file such as stubs/sample-library.txt,
// creating each song's file under external storage, and tells Robolectric's ShadowMediaPlayer each
// library file's duration so that MediaPlayer prepares, plays and completes.
package com.galnorio.accent.host;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Call one of the install methods at the start of each test (Robolectric forgets providers and
 * ShadowMediaPlayer's media info between tests).
 */
public final class SampleLibrary {

    /** The sample file, relative to the Maven basedir. */
    public static final String DEFAULT_LIBRARY_FILE = "stubs/sample-library.txt";

    /** date_added of the first song, in seconds; each next song is added a day later. */
    private static final long FIRST_DATE_ADDED = 1700000000L;
    private static final long ONE_DAY = 24 * 60 * 60;

    private SampleLibrary() {
    }

    /** One song of a library file. */
    public static final class Entry {
        /** Relative to external storage, e.g. Music/Artist/Album/01 Title.mp3. */
        public String path;
        public String title;
        public String artist;
        public String album;
        /** Null for none. */
        public String genre;
        public int year;
        public int track;
        public long durationMs;
        public boolean isMusic = true;
        /** Seconds. */
        public long dateAdded = System.currentTimeMillis() / 1000;
    }

    /** stubs/sample-library.txt under the Maven basedir (surefire's working directory). */
    public static File defaultLibraryFile() {
        return new File(System.getProperty("basedir", "."), DEFAULT_LIBRARY_FILE);
    }

    /** Fills the library from stubs/sample-library.txt; returns the songs inserted. */
    public static List<Uri> install(Context context) throws IOException {
        return install(context, defaultLibraryFile());
    }

    /**
     * Registers the library (installEmpty) and adds every song of libraryFile; returns the songs'
     * uris in file order.
     */
    public static List<Uri> install(Context context, File libraryFile) throws IOException {
        installEmpty(context);
        List<Uri> songUris = new ArrayList<>();
        for (Entry entry : read(libraryFile)) {
            songUris.add(addSong(context, entry));
        }
        return songUris;
    }

    /**
     * A device without music: registers MediaLibraryProvider for "media" (once per test, in place
     * of Robolectric's FakeMediaProvider) and installs the MediaPlayer media info provider.
     * Returns the provider.
     */
    public static MediaLibraryProvider installEmpty(Context context) {
        MediaLibraryProvider provider = registeredProvider(context);
        if (provider == null) {
            provider = Robolectric.setupContentProvider(MediaLibraryProvider.class,
                    MediaLibraryProvider.AUTHORITY);
        }
        installMediaPlayer(context);
        return provider;
    }

    /**
     * Creates the song's file (a few bytes) under Environment.getExternalStorageDirectory() and
     * inserts its row, as the media scanner would; returns the song's uri.
     */
    public static Uri addSong(Context context, Entry entry) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), entry.path);
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(("stand-in audio: " + entry.title).getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }

        ContentValues values = new ContentValues();
        // The canonical path, as the folder screens look songs up by File.getCanonicalPath().
        values.put(MediaStore.Audio.Media.DATA, file.getCanonicalPath());
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE,
                entry.path.endsWith(".mp3") ? "audio/mpeg" : "audio/ogg");
        values.put(MediaStore.Audio.Media.TITLE, entry.title);
        values.put(MediaStore.Audio.Media.ARTIST, entry.artist);
        values.put(MediaStore.Audio.Media.ALBUM, entry.album);
        values.put("genre", entry.genre);
        values.put(MediaStore.Audio.Media.YEAR, entry.year);
        values.put(MediaStore.Audio.Media.TRACK, entry.track);
        values.put(MediaStore.Audio.Media.DURATION, entry.durationMs);
        values.put(MediaStore.Audio.Media.IS_MUSIC, entry.isMusic ? 1 : 0);
        values.put(MediaStore.Audio.Media.DATE_ADDED, entry.dateAdded);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Reads a library file: one song a line, path | title | artist | album | genre | year |
     * track | duration (ms) | is_music; '#' starts a comment line. The songs get date_added one
     * day apart, in file order.
     */
    public static List<Entry> read(File libraryFile) throws IOException {
        List<Entry> entries = new ArrayList<>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(libraryFile), StandardCharsets.UTF_8));
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                if (fields.length != 9) {
                    throw new IOException(libraryFile + ":" + lineNumber + ": expected 9 fields, found "
                            + fields.length);
                }
                Entry entry = new Entry();
                entry.path = fields[0].trim();
                entry.title = fields[1].trim();
                entry.artist = fields[2].trim();
                entry.album = fields[3].trim();
                entry.genre = fields[4].trim().isEmpty() ? null : fields[4].trim();
                try {
                    entry.year = Integer.parseInt(fields[5].trim());
                    entry.track = Integer.parseInt(fields[6].trim());
                    entry.durationMs = Long.parseLong(fields[7].trim());
                } catch (NumberFormatException e) {
                    throw new IOException(libraryFile + ":" + lineNumber + ": " + e.getMessage());
                }
                entry.isMusic = !"0".equals(fields[8].trim());
                entry.dateAdded = FIRST_DATE_ADDED + entries.size() * ONE_DAY;
                entries.add(entry);
            }
        } finally {
            reader.close();
        }
        return entries;
    }

    /**
     * Tells ShadowMediaPlayer the duration of each library file, looked up when a MediaPlayer gets
     * the file's path (or the song's content uri) as its data source. Other sources stay unknown.
     */
    public static void installMediaPlayer(Context context) {
        final Context appContext = context.getApplicationContext();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return mediaInfoFor(appContext, dataSource);
            }
        });
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfoFor(Context context, DataSource dataSource) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0));
                String path = cursor.getString(1);
                if (dataSource.equals(DataSource.toDataSource(path))
                        || dataSource.equals(DataSource.toDataSource(context, songUri))
                        || dataSource.equals(DataSource.toDataSource(context, Uri.fromFile(new File(path))))) {
                    return new ShadowMediaPlayer.MediaInfo(cursor.getInt(2), 0);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    private static MediaLibraryProvider registeredProvider(Context context) {
        ContentProviderClient client =
                context.getContentResolver().acquireContentProviderClient(MediaLibraryProvider.AUTHORITY);
        if (client == null) {
            return null;
        }
        try {
            // Robolectric registers its own FakeMediaProvider (a plain files table) for "media".
            ContentProvider provider = client.getLocalContentProvider();
            return provider instanceof MediaLibraryProvider ? (MediaLibraryProvider) provider : null;
        } finally {
            client.close();
        }
    }
}
