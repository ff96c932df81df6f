package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.IndexMoreActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.SearchActivity;
import com.valmetor.yixiulive.activity.TopicVideoActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.model.Banner;
import com.valmetor.yixiulive.model.HotVideo;

import org.junit.Before;
import stubserver.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home feed, channel pages, search, topic videos and people nearby. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void storeUser() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        server = StandIns.server();
    }

    /** The feed lists the live rooms; a room banner (shown from the 8th row on) enters its room. */
    @Test
    public void browseTheHomeFeedAndEnterARoomFromABanner() throws Exception {
        app = new AppRunner().launch(8);
        assertTrue(app.screenText().contains("小明\n128人在看\n阿杰\n56人在看"));
        tapBanner("0");
        app.tap("同意").run(2);
        assertEquals(LivePlayActivity.class, app.current().getClass());
        assertEquals("20001", ((HotVideo) app.current().getIntent().getParcelableExtra("hotvideo")).vid);
    }

    /** A link banner opens its page in the in-app browser. */
    @Test
    public void aLinkBannerOpensItsPageInTheBrowser() throws Exception {
        app = new AppRunner().launch(8);
        tapBanner("3");
        assertEquals(BrowserActivity.class, app.current().getClass());
        WebView web = (WebView) app.find("wv_browser");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://web.live.example/event.html"));
    }

    /** Scrolls the feed to the row at the position (4: the channel entries, 7: the banners). */
    private RecyclerView scrollFeedTo(int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) app.find("pull_recycler_view");
        list.scrollToPosition(position);
        app.run(1);
        return list;
    }

    /** Taps the banner of the type in the feed's banner row. */
    private void tapBanner(String type) throws InterruptedException {
        ViewPager banners = (ViewPager) scrollFeedTo(7).findViewById(R.id.viewPager);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (type.equals(((Banner) banners.getChildAt(i).getTag()).type)) {
                banners.getChildAt(i).performClick();
            }
        }
        app.run(2);
    }

    /** "More" opens the channel pages on the new-anchor tab, listing the rooms; a push there shows the message dot. */
    @Test
    public void browseTheChannelPages() throws Exception {
        app = new AppRunner().launch(8).tap("更多").run(2);
        assertEquals(IndexMoreActivity.class, app.current().getClass());
        assertTrue(app.screenText().contains("小明"));
        View dot = app.current().findViewById(R.id.iv_message_dot);
        assertEquals(View.GONE, dot.getVisibility());
        app.push("{\"type\":\"1\"}", "新消息"); // the push receiver's "NewMessage" broadcast shows the dot
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** A channel entry of the feed opens the channel pages on its tab, and a tapped tab shows its page. */
    @Test
    public void aTappedChannelTabShowsItsPage() throws Exception {
        app = new AppRunner().launch(8);
        scrollFeedTo(4);
        app.tap("游戏").run(2);
        assertEquals(IndexMoreActivity.class, app.current().getClass());
        assertFalse(app.screenText().contains("今晚八点直播"));
        app.tap("动态").run(2);
        assertTrue(app.screenText().contains("今晚八点直播"));
        app.back().run(1).tap("新人").run(2);
        assertEquals(1, ((ViewPager) app.find("inner_view_pager")).getCurrentItem());   // HomeAdapter's 新人
    }

    /** Searching a nickname lists the user, and following from the row adds the follow on the server. */
    @Test
    public void searchAUserAndFollowThem() throws Exception {
        app = new AppRunner().launch(8).tap("rl_search");
        assertEquals(SearchActivity.class, app.current().getClass());
        app.type("et_search", "小红").run(2);
        app.tap("+ 关注").run(1);
        boolean followed = false;
        for (JsonElement f : server.state().getAsJsonArray("follows")) {
            followed |= "10001".equals(f.getAsJsonObject().get("from").getAsString())
                    && "10002".equals(f.getAsJsonObject().get("to").getAsString());
        }
        assertTrue(followed);
        assertTrue(app.screenText().contains("已关注"));
    }

    /** A topic found by search opens its video list with the topic's live room. */
    @Test
    public void browseATopicsVideos() throws Exception {
        app = new AppRunner().launch(8).tap("rl_search").tap("rb_search_topic");
        app.type("et_search", "唱歌").run(2);
        app.tap("#唱歌#");
        app.run(2);
        assertEquals(TopicVideoActivity.class, app.current().getClass());
        assertTrue(app.screenText().contains("阿杰"));
        assertFalse(app.screenText().contains("小明"));
    }

    /** A name nobody has finds no one: the "no content" hint shows and the list stays empty. */
    @Test
    public void searchingANameNobodyHasShowsNoResults() throws Exception {
        app = new AppRunner().launch(8).tap("rl_search").type("et_search", "没有这个人").run(2);
        assertTrue(app.find("tv_no_content").isShown());
        assertEquals(0, ((RecyclerView) app.find("rv_result")).getAdapter().getItemCount());
    }

    /** With a location fix, the nearby tab lists the users around, nearest first, and a row opens the user. */
    @Test
    public void findPeopleNearby() throws Exception {
        setLocation(31.22, 121.48);
        app = new AppRunner().launch(8).tap("附近").run(2);
        String text = app.screenText();
        assertTrue(text.contains("阿杰"));
        assertTrue(text.indexOf("阿杰") < text.indexOf("小红"));
        View row = app.find("阿杰"); // an approved anchor
        while (row.findViewById(R.id.iv_identify) == null) {
            row = (View) row.getParent();
        }
        ImageView authIcon = row.findViewById(R.id.iv_identify);
        assertEquals(R.drawable.ic_auth_anchor, shadowOf(authIcon.getDrawable()).getCreatedFromResId());
        app.tap("阿杰");
        app.run(2);
        assertEquals(UserDetailsActivity.class, app.current().getClass());
    }

    /** The filter "anchors only" reloads the nearby list without the audience. */
    @Test
    public void filteringNearbyToAnchorsLeavesOutTheAudience() throws Exception {
        setLocation(31.22, 121.48);
        app = new AppRunner().launch(8).tap("附近").run(2).tap("iv_filter").tap("只看主播").run(1);
        assertTrue(app.screenText().contains("阿杰"));
        assertFalse(app.screenText().contains("小红"));
    }

    /** Without any location fix the nearby tab asks to turn location on, and lists no one. */
    @Test
    public void nearbyWithoutALocationAsksToTurnItOn() throws Exception {
        app = new AppRunner().launch(8).tap("附近").run(2);
        assertTrue(app.screenText().contains("无法获取位置信息，请开启定位后重试"));
        assertFalse(app.screenText().contains("阿杰"));
    }

    private static void setLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
