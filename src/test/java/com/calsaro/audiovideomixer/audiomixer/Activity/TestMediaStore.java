/*
 * Serves fake MediaStore queries from an in-memory SQLite database. register() installs the
 * provider under the "media" authority, and addVideo and addSong fill its video and audio tables.
 * The app's queries then read those rows through query, so rows must be added after register() and
 * before a screen queries. Writes through the content resolver are refused. The static ffmpeg,
 * makeClip and makeSong helpers build real media files by running the host's ffmpeg.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The device's part for the tests: a MediaStore ("media" authority) holding its own video and
 * audio rows, and real media files made with the host's ffmpeg.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static TestMediaStore register() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so its rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, duration INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER)");
        return true;
    }

    public Uri addVideo(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        // Only the path and display name are set, so _size, duration and date_added stay null. The
        // returned uri ends with the new row id, for example .../video/media/1 for the first row.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert("video", null, values));
    }

    public void addSong(File file, String title, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("duration", duration);
        db.insert("audio", null, values);
    }

    /** content://media/external/{video|audio}/media, with the row's id as a fifth segment. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // With an id, as in .../video/media/7, the caller's selection is replaced by _id = 7, so
        // only that row can match.
        if (segments.size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[]{segments.get(3)};
        }
        // Projection and sort order pass straight to SQLite, so they must name real columns of
        // that table; no grouping is applied.
        return db.query(segments.get(1), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /** Runs the host's ffmpeg with these arguments and fails unless it succeeds. */
    public static void ffmpeg(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        // The caller's arguments follow "ffmpeg -v error", which limits ffmpeg's output to errors.
        System.arraycopy(args, 0, command, 3, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, since ffmpeg could stall on a full pipe that nobody
        // drains. stderr is merged in so that the failure message includes it.
        String output = new String(readAll(process), "UTF-8");
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + output);
        }
    }

    /** A 160x120 test clip of the given seconds at 25 fps, a keyframe each second. */
    public static File makeClip(File file, int seconds) throws IOException, InterruptedException {
        // The parent folder is made first so that ffmpeg can write into a folder that did not
        // exist yet.
        file.getParentFile().mkdirs();
        // lavfi's testsrc generates the picture and -y overwrites an existing file; a 3-second
        // clip has 3 × 25 = 75 frames.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=25",
                "-g", "25", "-pix_fmt", "yuv420p", file.getAbsolutePath());
        return file;
    }

    /** A sine tone of the given seconds, as mp3. */
    public static File makeSong(File file, int seconds) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        // ffmpeg picks the container and codec from the output's extension, so the file should end
        // in .mp3.
        ffmpeg("-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getAbsolutePath());
        return file;
    }

    static byte[] readAll(Process process) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop. The buffer is never
        // empty, so a count of zero does not occur mid-stream.
        for (int n; (n = process.getInputStream().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
