/*
 * Serves the device media store to the app under test: add() enters a file as a row of an
 * in-memory SQLite table and returns its content Uri, materialize() creates a missing file first,
 * and query, openFile and getType resolve Uris through one UriMatcher. Collection Uris match codes
 * 0 to 2 and single-item Uris match 10 to 12, so code % 10 indexes KIND and a code of 10 or more
 * adds an _id condition. db is static and only set in onCreate, so add() and query work only after
 * the provider has been created; insert, delete and update change nothing.
 */
package com.valmetor.yixiulive;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test host: the device's media store (authority "media") over an in-memory SQLite table, for the runner's
 * `media` and `pick` actions and the framework's scan of a camera's output file. Images, audio and video are rows
 * of one table told apart by their kind; queries take the app's own projection, selection and order; a row's
 * file opens through its content Uri.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Codes 0, 1 and 2 map onto KIND's order of image, audio and video; adding 10 to a code marks
     * a Uri that ends in a row id.
     */
    private static final UriMatcher KINDS = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] KIND = {"image", "audio", "video"};
    private static SQLiteDatabase db;

    static {
        KINDS.addURI(MediaStore.AUTHORITY, "external/images/media", 0);
        KINDS.addURI(MediaStore.AUTHORITY, "external/audio/media", 1);
        KINDS.addURI(MediaStore.AUTHORITY, "external/video/media", 2);
        KINDS.addURI(MediaStore.AUTHORITY, "external/images/media/#", 10);
        KINDS.addURI(MediaStore.AUTHORITY, "external/audio/media/#", 11);
        KINDS.addURI(MediaStore.AUTHORITY, "external/video/media/#", 12);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so every onCreate replaces the static db with
        // an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, title TEXT,"
                + " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, artist TEXT, is_music INTEGER)");
        return true;
    }

    /** Enters a file as video (.mp4), audio (.mp3) or image, as the media scanner would. */
    static Uri add(File file) {
        String name = file.getName();
        // The kind follows only the extension: clip.mp4 gives 2 (video), wind.mp3 gives 1 (audio),
        // and anything else, a name without an extension included, gives 0 (image).
        int kind = name.endsWith(".mp4") ? 2 : name.endsWith(".mp3") ? 1 : 0;
        long now = System.currentTimeMillis() / 1000;
        ContentValues row = new ContentValues();
        row.put("kind", KIND[kind]);
        row.put("_data", file.getAbsolutePath());
        // wind.mp3 gives the title wind; a name without a dot is kept whole.
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("mime_type", kind == 2 ? "video/mp4" : kind == 1 ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        row.put("date_added", now);
        row.put("date_modified", now);
        // Images get 0; audio and video get the system property liteav.vod.duration.ms, in
        // milliseconds, and 15000 when it is unset.
        row.put("duration", kind == 0 ? 0 : Long.getLong("liteav.vod.duration.ms", 15000));
        row.put("artist", "<unknown>");
        row.put("is_music", kind == 1 ? 1 : 0);
        long id = db.insert("media", null, row);
        Uri base = kind == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : kind == 1 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, id);
    }

    /** The file at the path; one that does not exist is made, small and plain of its kind. */
    static File materialize(String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        if (file.exists()) {
            return file;
        }
        file.getParentFile().mkdirs();
        String name = file.getName();
        if (name.endsWith(".mp4") || name.endsWith(".mp3")) {
            // Video and audio files are just 1024 zero bytes; only images get real encoded
            // content.
            Files.write(file.toPath(), new byte[1024]);
        } else {
            // A 64 by 64 picture of one colour, written as PNG for .png names and as JPEG at
            // quality 90 otherwise.
            Bitmap plain = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            plain.eraseColor(0xFF4FC3F7);
            try (FileOutputStream out = new FileOutputStream(file)) {
                plain.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        int match = KINDS.match(uri);
        if (match < 0) {
            // An unmatched Uri yields null, which openFile and getType treat as not found.
            return null;
        }
        java.util.List<String> values = new java.util.ArrayList<>();
        values.add(KIND[match % 10]);
        if (match >= 10) {
            values.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (args != null) {
            values.addAll(java.util.Arrays.asList(args));
        }
        // Placeholders are bound in order: kind, then the id, then the caller's args. For
        // .../audio/media/3 with the selection is_music!=0 this gives kind=? AND _id=? AND
        // (is_music!=0) with the values audio and 3.
        String where = "kind=?" + (match >= 10 ? " AND _id=?" : "") + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("media", projection, where, values.toArray(new String[0]), null, null, sort);
    }

    /** The scanner's call (MediaStore.scanFile, as the framework makes for a camera's file output): the file's Uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method name is ignored and arg is taken as a file path; each call adds a new row, so
        // scanning the same file twice gives two Uris.
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the _data path column is fetched; no match or no row raises FileNotFoundException,
        // and otherwise the file opens in the parsed mode, such as "r".
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (row == null || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row != null && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows only come from add(), directly or through call(), never from the app's own inserts.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
