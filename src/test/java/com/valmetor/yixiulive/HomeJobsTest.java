package com.valmetor.yixiulive;

import static org.junit.Assert.assertTrue;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 8-12: the home feed, channel pages, search, topic videos and people nearby. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

    private AppRunner app;

    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // the host creates manifest providers
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    private void show(String name) throws Exception {
        System.out.println("SCREEN " + name + " " + app.current() + "\n" + app.screenText());
        app.screenshot(name);
    }

    @Test
    public void exploreMore() throws Exception {
        app.tap("更多");
        show("more");
    }

    @Test
    public void exploreSearch() throws Exception {
        app.tap("rl_search");
        show("search");
    }

    @Test
    public void exploreNearby() throws Exception {
        app.tap("附近");
        app.run(3);
        show("nearby");
    }

    @Test
    public void exploreRank() throws Exception {
        app.tap("rl_rank");
        show("rank");
    }

    @Test
    public void exploreSign() throws Exception {
        app.tap("我的");
        show("my");
        app.tap("tvSign");
        show("sign");
    }
}
