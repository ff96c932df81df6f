package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Short-video jobs: record or import, then publish, each from the app's start with a stored user. */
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

    /** 返回 on the music panel brings back the record button and the tools the panel hid. */
    @Test
    public void closingTheMusicPanelBringsBackTheRecordButton() throws Exception {
        AppRunner app = openRecorder().tap("iv_music").tap("tv_music_return");
        assertNotNull(app.find("compose_record_btn"));
        assertNotNull(app.find("iv_beauty"));
    }

    @Test
    public void importALocalVideoAndPublishIt() throws Exception {
        AppRunner app = openRecorder();
        app.media(new File(Environment.getExternalStorageDirectory(), "DCIM/trip.mp4").getPath());
        app.tap("iv_upload").run(2);
        ((RecyclerView) app.find("recycler_view")).getChildAt(0).performClick();
        app.tap("btn_ok").run(2);
        JsonObject created = publish(app, "旅行");
        JsonObject upload = state.getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("trip.mp4", upload.get("name").getAsString());
        assertEquals(upload.get("url").getAsString(), created.get("video_url").getAsString());
    }
}
