/*
 * Robolectric tests drive the app through AppRunner as the stored user and check both what the
 * screen shows and the JSON state of the stub ApiServer. Each test starts from startApp, which
 * gets the server, stores a login and launches the app. feedRow opens the 动态 tab, finds the
 * dynamics list fragment and hands its list to row, which searches each laid-out child with the
 * recursive hasText. click clicks a view inside a row and then runs the app once before the caller
 * reads the screen. timeline looks a post up by id in the server's "timelines" array, and tests
 * poll it with StandIns.await until a server-side change shows.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.DynamicDescActivity;
import com.valmetor.yixiulive.activity.DynamicPublishActivity;
import com.valmetor.yixiulive.activity.RecommendFollowActivity;
import com.valmetor.yixiulive.fragment.DynamicHostListFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The dynamics feed, its posts, comments, publishing and recommended users (as 10001 小明). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicsJobsTest {

    /**
     * A new runner is launched for every test in startApp, so no screen state carries over between
     * tests.
     */
    private AppRunner app;
    /**
     * Its state() JSON is what the tests read for likes, comments, reports, follows and posts.
     */
    private ApiServer server;

    @Before
    public void startApp() throws Exception {
        server = StandIns.server();
        // This login makes the app act as user 10001, the id the like and follow checks look for
        // in the server state.
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    /** Opens the 动态 tab and returns the feed row that shows the text. */
    private View feedRow(String text) throws Exception {
        app.tap("动态");
        // Every fragment of the current activity is scanned, but only a DynamicHostListFragment is
        // searched, so lists on other tabs are ignored.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicHostListFragment) {
                return row(f.getView().findViewById(R.id.pull_recycler_view), text);
            }
        }
        // Reached when no DynamicHostListFragment is attached after the tab tap.
        throw new AssertionError("no row " + text);
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only the children laid out now are searched, not the adapter's whole data, so a row off
        // screen is not found unless the list is scrolled to it first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View v, String text) {
        // A substring match, so a row counts if any of its TextViews contains the text anywhere.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // The ViewGroup test is part of the loop condition, so for a leaf view the body never
        // runs; the search is depth first and stops at the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private void click(View row, int id) throws Exception {
        row.findViewById(id).performClick();
        // The app is run once after the click so its results can show before the caller reads the
        // screen.
        app.run(1);
    }

    private JsonObject timeline(String id) {
        // A linear scan by string id; null means the post is no longer in the server state, which
        // is how a deletion is detected.
        for (JsonElement t : server.state().getAsJsonArray("timelines")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void browseTheDynamicsFeedShowsPostsAndRecommendedUsers() throws Exception {
        // Used here only for its assertion that the row exists; it leaves the feed tab open for
        // the screen-text checks.
        feedRow("今晚八点直播");
        String screen = app.screenText();
        assertTrue(screen, screen.contains("今天天气不错"));
        assertTrue(screen, screen.contains("小红"));
    }

    @Test
    public void likeAndDeleteADynamic() throws Exception {
        click(feedRow("今晚八点直播"), R.id.iv_like);
        // The like is confirmed on the server by user id 10001 appearing in post 40001's likes
        // array.
        StandIns.await(() -> timeline("40001").getAsJsonArray("likes").toString().contains("10001"));

        click(feedRow("今天天气不错"), R.id.iv_more);
        // 删除 is tapped twice: once in the sheet, and once more in what that tap opens.
        app.tap("删除").tap("删除");
        StandIns.await(() -> timeline("40002") == null);
        assertFalse(app.screenText().contains("今天天气不错"));
        // After the deletion the remaining post's like count must still read "2".
        assertEquals("2", ((TextView) feedRow("今晚八点直播").findViewById(R.id.tv_like_num)).getText().toString());
    }

    /** The system rebuilds the screen (a rotation) while the sheet of another user's post is open: it shows again for that post. */
    @Test
    public void theActionSheetComesBackAfterTheScreenIsRebuilt() throws Exception {
        click(feedRow("今晚八点直播"), R.id.iv_more);
        // recreate rebuilds the activity as a rotation would, with the sheet open.
        app.current().recreate();
        String screen = app.run(1).screenText();
        // 举报 without 删除 shows the sheet came back in its other-user form.
        assertTrue(screen, screen.contains("举报") && !screen.contains("删除"));
    }

    @Test
    public void anotherUsersDynamicCanBeReportedButNotDeleted() throws Exception {
        click(feedRow("今晚八点直播"), R.id.iv_more);
        assertFalse(app.screenText().contains("删除"));
        app.tap("举报").tap("色情");
        // String.valueOf turns a missing "reports" key (a null from get) into "null", so the poll
        // keeps waiting instead of throwing.
        StandIns.await(() -> String.valueOf(server.state().get("reports")).contains("40001"));
    }

    @Test
    public void openADynamicAndCommentOnIt() throws Exception {
        click(feedRow("今晚八点直播"), R.id.ext_content);
        assertTrue(app.current() instanceof DynamicDescActivity);
        app.type("et_comment", "好期待").tap("表情").tap("[face03]").tap("tv_send");
        // The emoji token is expected on the server ahead of the typed text, as "[face03]好期待".
        StandIns.await(() -> timeline("40001").getAsJsonArray("comments").toString().contains("[face03]好期待"));
        RecyclerView comments = app.current().findViewById(R.id.pull_recycler_view);
        // The new comment sits at the end of the list and row only sees laid-out children, so the
        // list is scrolled to its last item first.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        app.run(1);
        assertTrue(app.screenText(), app.screenText().contains("好期待"));
        CharSequence shown = ((TextView) row(comments, "好期待").findViewById(R.id.tv_content)).getText();
        // Exactly one ImageSpan means the token was rendered as a picture rather than shown as
        // text.
        assertEquals(1, new SpannableString(shown).getSpans(0, shown.length(), ImageSpan.class).length); // the emoji shows as its picture
        app.back();
        // The count goes from 1 to 2: the seed's one comment, which anEmptyCommentIsRefused
        // counts, plus the new one.
        assertEquals("2", ((TextView) feedRow("今晚八点直播").findViewById(R.id.tv_recommend)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        click(feedRow("今晚八点直播"), R.id.ext_content);
        // Text of spaces alone is refused like empty text.
        app.type("et_comment", "   ").tap("tv_send");
        assertEquals("未获取到有效输入内容！", ShadowToast.getTextOfLatestToast());
        // Still the seed's single comment, so nothing was sent.
        assertEquals(1, timeline("40001").getAsJsonArray("comments").size());
    }

    @Test
    public void discoverAndFollowARecommendedUser() throws Exception {
        feedRow("今晚八点直播");
        app.tap("查看全部");
        assertTrue(app.current() instanceof RecommendFollowActivity);
        app.tap("iv_user_simple_info_follow #1");
        // The match is on a prefix of the follow object without its closing brace, so further
        // fields after "to" still match.
        StandIns.await(() -> server.state().getAsJsonArray("follows").toString().contains("{\"from\":\"10001\",\"to\":\"10002\""));
    }

    /** Following a user from the 推荐关注 strip adds the follow and takes them out of the strip. */
    @Test
    public void aUserFollowedFromTheStripLeavesIt() throws Exception {
        feedRow("今晚八点直播");
        app.tap("小红");
        StandIns.await(() -> server.state().getAsJsonArray("follows").toString().contains("{\"from\":\"10001\",\"to\":\"10002\""));
        assertFalse(app.screenText(), app.screenText().contains("小红"));
        assertTrue(app.screenText(), app.screenText().contains("丽丽\n40在看"));  // a row shown in another's place shows its own count
    }

    /** Home 更多 → 动态 header button → the publish popup's text option → DynamicPublishActivity. */
    private void openPublish() throws Exception {
        app.tap("更多");
        app.tap("rl_dynamic").tap("ll_text");
        assertTrue(app.current() instanceof DynamicPublishActivity);
    }

    @Test
    public void publishATextDynamic() throws Exception {
        openPublish();
        app.type("et_content", "第一次发动态").tap("表情").tap("[face05]").tap("tv_send");   // the emoji goes in as its token
        StandIns.await(() -> {
            String posts = server.state().getAsJsonArray("timelines").toString();
            // Text and token are checked separately, so they need not be adjacent in the stored
            // post.
            return posts.contains("第一次发动态") && posts.contains("[face05]");
        });
    }

    /** The topic chosen on the topic page comes back to the publish screen and goes out with the post. */
    @Test
    public void publishADynamicWithAChosenTopic() throws Exception {
        openPublish();
        app.type("et_content", "周末一起唱");
        app.tap("iv_theme").run(2);
        Activity topics = app.current();
        app.tap("#唱歌#");
        // Choosing a topic finishes the topic page, which returns the choice to the publish
        // screen.
        assertTrue(topics.isFinishing());
        app.tap("tv_send");
        // The new post is expected as 40003; the seed holds two posts, as
        // anEmptyDynamicIsNotPublished shows.
        StandIns.await(() -> timeline("40003") != null);
        assertTrue(timeline("40003").get("text").getAsString().contains("#唱歌#"));
        // The topics array holds the bare name, while the post text keeps the #唱歌# marks.
        assertEquals("[\"唱歌\"]", timeline("40003").get("topics").toString());
    }

    @Test
    public void anEmptyDynamicIsNotPublished() throws Exception {
        openPublish();
        app.tap("tv_send");
        assertEquals("暂无可发布内容", ShadowToast.getTextOfLatestToast());
        // Still the seed's two posts, so the empty post never reached the server.
        assertEquals(2, server.state().getAsJsonArray("timelines").size());
    }

    @Test
    public void publishAPhotoDynamicUploadsThePicture() throws Exception {
        app.tap("更多");
        app.tap("rl_dynamic").tap("ll_choose_photo");
        // A real 60×40 PNG is written to the cache dir so the picker hands the app an existing,
        // decodable file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.pick(photo.getPath());
        assertTrue(app.current() instanceof DynamicPublishActivity);
        app.type("et_content", "看看这张照片").tap("tv_send");
        StandIns.await(() -> server.state().getAsJsonArray("timelines").toString().contains("看看这张照片"));
        app.run(1);
        // The pattern requires an "images" array whose first entry starts with at least one
        // character, after the post's text.
        assertTrue(server.state().getAsJsonArray("timelines").toString(), server.state().getAsJsonArray("timelines").toString().matches(".*看看这张照片.*\"images\":\\[\".+"));
    }
}
