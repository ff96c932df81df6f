/*
 * Process-wide singleton that queries MediaStore for videos, newest modified first. It builds a
 * TCVideoFileInfo from each row, running a separate query to find each video's thumbnail.
 */
package com.library.liteav.tencent.shortvideo.choose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's videos through MediaStore, newest first.
 */
public class VideoFileManager {

    private static VideoFileManager instance;

    private final ContentResolver resolver;

    private VideoFileManager(Context context) {
        // Keeps the application context's resolver, so the singleton does not hold on to the
        // activity that first asked for it.
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized VideoFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFileManager(context);
        }
        return instance;
    }

    public ArrayList<TCVideoFileInfo> getVideoFiles() {
        ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // The projection order fixes the column indexes read below: 0 is the id, 1 the file path
        // and 2 the duration.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list rather than an exception.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // One thumbnail query runs per video, so listing n videos takes n + 1 queries.
                videos.add(new TCVideoFileInfo(cursor.getString(1), findThumbnail(id), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /** The thumbnail MediaStore keeps for a video, or null if it has none. */
    private String findThumbnail(long videoId) {
        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching thumbnail row is used.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
