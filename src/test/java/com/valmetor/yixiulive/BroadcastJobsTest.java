package com.valmetor.yixiulive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Live broadcasting jobs (jobs.md §4, 25-30), each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BroadcastJobsTest {

    @Test
    public void startALiveBroadcast() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        app.tap("iv_create_live");
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        app.tap("iv_open_live");
        app.run(3);
        app.type("et_live_title", "今晚唱歌");
        app.tap("tv_start_live");
        app.run(5);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        System.out.println(((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments());
    }
}
