/*
 * Covers the settings, feedback, report and about screens reached from the My tab. Before each
 * test the stub server is reset, user 13800000001 is stored, the app is launched, the My tab is
 * opened and its pager is swiped up. The setup then waits until the settings item has a click
 * listener. The me and records helpers read the server's state, so each test checks what actually
 * reached the server rather than only what the screen shows.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.AboutUsActivity;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.activity.SettingActivity;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/** Settings, feedback, report and about, from the "My" tab with 小明 (10001) stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void openMyTab() throws Exception {
        server = StandIns.server();
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
        app.tap("我的").swipe("hk_view_pager", "up");
        // Tapping before the My tab has bound its listeners would do nothing, since a view without
        // a click listener ignores performClick.
        StandIns.await(() -> app.find("rivSetting").hasOnClickListeners());
    }

    /**
     * Finds 10001 by uid instead of by index, and fails the test if the user is absent.
     */
    private JsonObject me() {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals("10001")) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError();
    }

    /**
     * An absent key reads as an empty array, so the awaits below see size 0 instead of a
     * NullPointerException before the first record exists.
     */
    private JsonArray records(String key) {
        JsonArray list = server.state().getAsJsonArray(key);
        return list != null ? list : new JsonArray();
    }

    @Test
    public void settingsChangePushShowModeAndClearTheCache() throws Exception {
        app.tap("rivSetting");
        assertTrue(app.current() instanceof SettingActivity);
        // Waits for the uid to show, which means the settings data has loaded before any toggle is
        // tapped.
        StandIns.await(() -> app.screenText().contains("10001"));
        app.tap("tg_setting_message");
        // Turning push off must reach the server as message_switch "0".
        StandIns.await(() -> "0".equals(me().get("message_switch").getAsString()));
        app.tap("tg_show_mode");
        // The show mode is kept only as a local preference.
        assertEquals("show_audio", JsonUtils.getPreference(app.current(), "show_mode"));
        File stale = new File(GiftCacheManager.motionDir, "stale.txt");
        // mkdirs creates the motion folder in case it does not exist yet, so the stale file can be
        // made; clearing the cache must then delete it.
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        app.tap("rl_setting_cache_clean").tap("确定");
        assertFalse(stale.exists());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        app.tap("rivSetting").tap("rl_setting_feedback").type("et_feedback", "直播间太卡了").tap("tv_feedback_header_save");
        StandIns.await(() -> records("feedback").size() == 1);
        assertEquals("直播间太卡了", records("feedback").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void reportingAUserByIdIsSent() throws Exception {
        app.tap("rivReport");
        // The report button stays disabled until both the id and the content are filled in.
        assertFalse(app.find("button").isEnabled());
        app.type("idEditText", "10003").type("contentEditText", "骂人");
        assertTrue(app.find("button").isEnabled());
        app.tap("button");
        StandIns.await(() -> records("reports").size() == 1);
        assertEquals("10003", records("reports").get(0).getAsJsonObject().get("report_uid").getAsString());
    }

    @Test
    public void aboutUsOpensAndGoesBack() throws Exception {
        app.tap("rivContact");
        assertTrue(app.current() instanceof AboutUsActivity);
        assertTrue(app.screenText().contains("关于"));
        app.tap("rl_head_back");
        assertTrue(app.current() instanceof MainActivity);
    }
}
