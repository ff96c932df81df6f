/*
 * Tests the 我的 tab and the profile screens reached from it under Robolectric. Before each test,
 * openMyTab resets the server, stores user 13800000001, launches the app and waits for tvName to
 * fill. The helpers user and follows read the server's JSON state, while await advances the app's
 * clock in 0.2 steps until a text shows. Saves are checked by polling the server state, because
 * they land after the taps that cause them.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.FansDisplayActivity;
import com.valmetor.yixiulive.activity.FollowerDisplayActivity;
import com.valmetor.yixiulive.activity.HostLevelActivity;
import com.valmetor.yixiulive.activity.LiveNotifyActivity;
import com.valmetor.yixiulive.activity.ProfileEditActivity;
import com.valmetor.yixiulive.activity.TicketContributorActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.activity.UserLevelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/** The "My" tab and the profile screens it opens, from the app's start with 小明 (10001) stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    private AppRunner app;
    /**
     * Static so that the static helpers user and follows can read it; openMyTab sets it anew
     * before each test.
     */
    private static ApiServer server;

    @Before
    public void openMyTab() throws Exception {
        server = StandIns.server();
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
        app.tap("我的");
        // The name loads after the tab opens, so each test starts only once tvName holds text.
        StandIns.await(() -> ((TextView) app.find("tvName")).getText().length() > 0);
    }

    /**
     * Returns the live user object, so tests change seed fields such as age in place; an unknown
     * uid fails the test.
     */
    private static JsonObject user(String uid) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(uid);
    }

    private static boolean follows(String from, String to) {
        for (JsonElement f : server.state().getAsJsonArray("follows")) {
            if (f.getAsJsonObject().get("from").getAsString().equals(from) && f.getAsJsonObject().get("to").getAsString().equals(to)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the app's clock run until the screen shows the text (layout passes need the clock to move). */
    private AppRunner await(String text) throws InterruptedException {
        // At most 75 steps of 0.2, so 15 units of run time, before the assertion reports the
        // missing text.
        for (int i = 0; i < 75 && !app.screenText().contains(text); i++) {
            app.run(0.2);
        }
        assertTrue(text, app.screenText().contains(text));
        return app;
    }

    @Test
    public void myTabShowsMyProfile() throws Exception {
        assertEquals("小明", ((TextView) app.find("tvName")).getText().toString());
        assertTrue(app.screenText().contains("1关注"));
        assertTrue(app.screenText().contains("1粉丝"));
    }

    @Test
    public void editProfileSavesNicknameAndHome() throws Exception {
        app.tap("rlUserHead");
        assertTrue(app.current() instanceof ProfileEditActivity);
        app.tap("rl_profile_edit_nick_name").type("et_change", "大明");
        app.tap("text_edit_header_save"); // the editor's result reaches the profile screen as the runner hands it back
        app.tap("rl_profile_home").tap("tv_picker_confirm").tap("profile_edit_header_save");
        // Polls the server until the nickname is saved; the city is read only after that.
        StandIns.await(() -> "大明".equals(user("10001").get("nickname").getAsString()));
        assertEquals("北京", user("10001").get("city").getAsString());  // first province of city.json
    }

    @Test
    public void anotherUsersProfileShowsTheirInfo() throws Exception {
        app.tap("tvFollowCount");
        await("阿杰");
        app.tap("阿杰");
        assertTrue(app.current() instanceof UserDetailsActivity);
        await("剑鱼ID:10003");
        await("新歌试唱");
        await("已关注");  // 小明 follows 阿杰
        app.tap("资料").run(1); // its contributor row: 阿杰's top gifter, 小明
        // The first contributor avatar's controller description must mention avatar_10001, the
        // image of 小明.
        assertTrue(String.valueOf(((SimpleDraweeView) app.find("iv_my_contributors_1")).getController()).contains("avatar_10001"));
    }

    @Test
    public void profilesWithoutABirthdayOpenWithTheAgeBlank() throws Exception {
        user("10003").addProperty("age", ""); // as a newly registered user has it
        app.tap("tvFollowCount");
        await("阿杰").tap("阿杰");
        await("剑鱼ID:10003").tap("资料").run(1);
        assertEquals("", ((TextView) app.find("tv_audience_age")).getText().toString());
    }

    @Test
    public void followAUserAddsTheFollow() throws Exception {
        app.tap("tvFansCount");
        await("小红");
        app.tap("小红");
        assertTrue(app.current() instanceof UserDetailsActivity);
        app.tap("rl_follow");
        // Waits for the follow from 10001 to 10002 to appear on the server, then for the screen to
        // show 已关注.
        StandIns.await(() -> follows("10001", "10002"));
        await("已关注");
    }

    @Test
    public void followAndFanListsShowTheUsers() throws Exception {
        app.tap("tvFollowCount");
        assertTrue(app.current() instanceof FollowerDisplayActivity);
        await("阿杰").back().tap("tvFansCount");
        assertTrue(app.current() instanceof FansDisplayActivity);
        await("小红");
    }

    @Test
    public void contributorRankingListsTheGifters() throws Exception {
        app.tap("rivRank");
        assertTrue(app.current() instanceof TicketContributorActivity);
        await("小红");
        await("阿杰");
    }

    @Test
    public void levelScreensShowMyLevels() throws Exception {
        app.tap("rivLevel");
        assertTrue(app.current() instanceof UserLevelActivity);
        // Each level screen shows its own distance to the next level from the seed, 50 for the
        // user level and 70 for the host level.
        await("距离升级50").back().tap("rivHostLevel");
        assertTrue(app.current() instanceof HostLevelActivity);
        await("距离升级70");
    }

    @Test
    public void liveNotifySwitchIsSaved() throws Exception {
        app.tap("rivPush");
        assertTrue(app.current() instanceof LiveNotifyActivity);
        await("阿杰");
        // Touching sbNotifyAll turns it off, and the server then stores notify_all for 10001 as
        // "0".
        app.touch("sbNotifyAll");
        StandIns.await(() -> user("10001").has("notify_all"));
        assertEquals("0", user("10001").get("notify_all").getAsString());
    }
}
