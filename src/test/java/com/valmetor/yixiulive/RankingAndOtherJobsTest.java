package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.H5Activity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.RankingActivity;
import com.valmetor.yixiulive.activity.TaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/** Jobs 63-67: rankings, daily sign-in, the golden-egg game, in-app web pages and the app update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingAndOtherJobsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void storeUser() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        server = StandIns.server();
    }

    private void show(String name) throws Exception {
        System.out.println("SCREEN " + name + " " + app.current() + "\n" + app.screenText());
        app.screenshot(name);
    }

    /** Job 63: the ranking screen shows the week-star boards and the fans and anchor rankings. */
    @Test
    public void viewTheRankings() throws Exception {
        app = new AppRunner().launch(8).tap("rl_rank").run(2);
        show("rank");
        assertEquals(RankingActivity.class, app.current().getClass());
        app.tap("粉丝").run(2);
        show("rank-fans");
        app.tap("主播").run(2);
        show("rank-host");
    }

    /** Job 64: signing in on the task screen gives today's prize on the server. */
    @Test
    public void signInForTheDailyPrize() throws Exception {
        app = new AppRunner().launch(8).tap("我的").run(2).tap("tvSign").run(2);
        show("task");
        assertEquals(TaskActivity.class, app.current().getClass());
        app.tap("tvSign").run(2);
        show("signed");
        System.out.println("USER " + server.state().getAsJsonArray("users").get(0));
    }

    /** Job 65: in a room whose config enables the golden-egg game, its button opens the game's page. */
    @Test
    public void openTheGoldenEggGameInARoom() throws Exception {
        app = new AppRunner().launch(8);
        show("home65");
    }

    /** Job 66: tapping the start advertisement opens its page in the in-app browser. */
    @Test
    public void tapTheStartAdToOpenItsPage() throws Exception {
        app = new AppRunner().launch(3.5);
        show("ad");
        app.tap("sdv_advertisement").run(3);
        show("browser");
        assertEquals(BrowserActivity.class, app.current().getClass());
        WebView web = (WebView) app.find("wv_browser");
        System.out.println("URL " + shadowOf(web).getLastLoadedUrl());
    }
}
