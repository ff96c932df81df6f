package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Short-video jobs (jobs.md §4, 31-32): record or import, then publish, each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordJobsTest {

    private JsonObject state;

    @Before
    public void server() throws Exception {
        state = StandIns.server().state(); // the live state (each server() call puts back the seed)
    }

    /** Create-live button, option 1 "short video": the recording screen. */
    private static AppRunner openRecorder() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        return new AppRunner().launch(8).tap("iv_create_live").tap("iv_open_video").run(2);
    }

    /** On the cover screen: title, publish; the upload goes to the server and the short video is created there. */
    private JsonObject publish(AppRunner app, String title) throws Exception {
        app.type("et_title", title).tap("tv_publish").run(5);
        assertTrue(app.current() instanceof ProfileVideoActivity);
        JsonArray videos = state.getAsJsonArray("short_videos");
        JsonObject created = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals(title, created.get("title").getAsString());
        assertEquals("10001", created.get("uid").getAsString());
        return created;
    }

    @Test
    public void recordAndPublishAShortVideo() throws Exception {
        AppRunner app = openRecorder().tap("compose_record_btn").run(6).tap("iv_next").run(2);
        JsonObject created = publish(app, "第一条");
        JsonObject upload = state.getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("video", upload.get("type").getAsString());
        assertEquals(upload.get("url").getAsString(), created.get("video_url").getAsString());
    }

    @Test
    public void importALocalVideoAndPublishIt() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/trip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Gallery.video = video.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        AppRunner app = openRecorder().tap("iv_upload").run(2);
        ((RecyclerView) app.find("recycler_view")).getChildAt(0).performClick();
        app.tap("btn_ok").run(2);
        JsonObject created = publish(app, "旅行");
        JsonObject upload = state.getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("trip.mp4", upload.get("name").getAsString());
        assertEquals(upload.get("url").getAsString(), created.get("video_url").getAsString());
    }

    /** The device's media store, holding one video and one song (thumbnails: none); a scanned file keeps its file Uri. */
    public static class Gallery extends ContentProvider {
        static String video;
        static String music;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                rows.addRow(new Object[]{1L, video, 15000L});
            } else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) { // _id, title, name, duration, artist, data, size
                rows.addRow(new Object[]{2L, "晚风", "wind.mp3", 180000L, "歌手", music, 1024L});
            } else {
                return null;
            }
            return rows;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
}
