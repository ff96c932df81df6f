/*
 * Exercises the short-video feed and player and the My-tab record screens as 小明 (10001) against a
 * stub server that is reset before each launch. Tests open a video through the home 更多 → 视频 grid,
 * or through the record screen, then like, follow, comment, report or delete it. They confirm each
 * action by searching the server's state arrays with a shared lookup. Several tests first edit the
 * seed state so the app starts from the condition the action needs.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.ProfileVideoActivity;
import com.valmetor.yixiulive.activity.litevideo.ShortVideoPlayerActivity;
import com.valmetor.yixiulive.fragment.ProfileVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/** The short-video feed and player, its actions, my short videos and my live replays (as 10001 小明). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShortVideoJobsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void startApp() throws Exception {
        server = StandIns.server();
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    /** Home 更多 → the 视频 tab → the short video of the grid that has the title. */
    private void openShortVideo(String title) throws Exception {
        // Grid titles are shown wrapped in '#', so the tap target is built the same way.
        app.tap("更多").tap("视频").tap("#" + title + "#");
        assertTrue(app.current() instanceof ShortVideoPlayerActivity);
    }

    /**
     * Searches a state array linearly by a string key, giving the first match or null; the delete
     * tests wait on that null.
     */
    private JsonObject item(String list, String key, String id) {
        for (JsonElement e : server.state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void watchTheShortVideoFeed() throws Exception {
        openShortVideo("新歌试唱");
        assertTrue(app.screenText(), app.screenText().contains("新歌试唱"));
    }

    @Test
    public void likeCommentAndFollowAShortVideo() throws Exception {
        server.state().getAsJsonArray("follows").remove(1); // 小明 neither follows 阿杰 nor likes his video
        // With the only seeded like removed, the likes list must end as exactly ["10001"] after
        // the tap.
        item("short_videos", "vid", "30001").getAsJsonArray("likes").remove(0);
        openShortVideo("新歌试唱");
        app.tap("tv_like");
        app.tap("tv_follow");
        app.tap("tv_edit_comment").type("et_comment_input", "真好听").tap("tv_comment_send");
        StandIns.await(() -> item("short_videos", "vid", "30001").toString().contains("真好听"));
        // The follow must be stored as from 10001 to 10003.
        assertTrue(server.state().getAsJsonArray("follows").toString().contains("{\"from\":\"10001\",\"to\":\"10003\""));
        assertEquals("[\"10001\"]", item("short_videos", "vid", "30001").getAsJsonArray("likes").toString());
        app.tap("iv_opposition");
        app.tap("色情");
        // String.valueOf turns a reports key that does not exist yet into the text "null", so the
        // await keeps polling instead of throwing.
        StandIns.await(() -> String.valueOf(server.state().get("reports")).contains("30001"));
    }

    @Test
    public void anEmptyShortVideoCommentIsNotSent() throws Exception {
        openShortVideo("新歌试唱");
        // A whitespace-only comment must not be sent: the input stays open and the video keeps its
        // single seeded comment.
        app.tap("tv_edit_comment").type("et_comment_input", "  ").tap("tv_comment_send");
        assertTrue(app.find("et_comment_input").isShown());
        assertEquals(1, item("short_videos", "vid", "30001").getAsJsonArray("comments").size());
    }

    @Test
    public void manageMyShortVideos() throws Exception {
        app.tap("我的");
        app.swipe("hk_view_pager", "up");
        app.tap("rivMyRecord");
        assertTrue(app.current() instanceof ProfileVideoActivity);
        // Opens the 短视频 tab on my record screen, then the video titled 日常, and deletes it through
        // the more menu; the server must lose vid 30002.
        app.tap("短视频").tap("#日常#");
        app.tap("iv_opposition");
        app.tap("删除");
        StandIns.await(() -> item("short_videos", "vid", "30002") == null);
    }

    @Test
    public void manageMyLiveReplays() throws Exception {
        // Gives the third seeded replay to 10001, so my replay list has one to show and delete.
        server.state().getAsJsonArray("videos").get(2).getAsJsonObject().addProperty("uid", "10001");
        app.tap("我的");
        app.swipe("hk_view_pager", "up");
        app.tap("rivMyRecord").tap("回放");
        RecyclerView replays = null;
        // Takes rv_video from the ProfileVideoFragment among the activity's fragments; if there
        // are several, the last one wins.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileVideoFragment) {
                replays = f.getView().findViewById(R.id.rv_video);
            }
        }
        View row = replays.getChildAt(0);
        assertEquals("昨天的直播", ((TextView) row.findViewById(R.id.tv_anchor_video_title)).getText().toString());
        // A long press on a replay row asks for confirmation, and confirming must remove vid 20003
        // from the server.
        row.performLongClick();
        app.run(1).tap("confirm_button");
        StandIns.await(() -> item("videos", "vid", "20003") == null);
    }
}
