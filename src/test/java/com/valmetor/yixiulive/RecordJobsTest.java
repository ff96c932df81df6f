package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Short-video recording jobs (jobs.md §4, 31-32), each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordJobsTest {

    private JsonObject state;

    @Before
    public void server() throws Exception {
        state = StandIns.server().state(); // the live state (each server() call puts back the seed)
    }

    @Test
    public void recordAndPublishAShortVideo() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("iv_create_live").tap("iv_open_video").run(2);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        app.tap("compose_record_btn").run(12);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        app.tap("iv_next").run(3);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        app.type("et_title", "第一条").tap("tv_publish").run(5);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        System.out.println(state.get("short_videos"));
        System.out.println(state.get("uploads"));
    }
}
