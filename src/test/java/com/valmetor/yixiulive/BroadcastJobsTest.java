/*
 * Drives the app under Robolectric from its start through going live, sharing, PK mixing, beauty,
 * mirror and background music, and through the anchor-authorisation gate, then checks the outcome
 * in two places: the JSON state the server side holds, and private fields of the pusher read by
 * reflection. Each test stores a user, launches an AppRunner for eight seconds and chains taps,
 * typing, seeks and waits, where the run(...) pauses give asynchronous requests and screen changes
 * time to finish before any assertion. The goLive, unapproved and unapprovedGoLive helpers share
 * that setup, and video() finds a room by its vid in the state fetched before each test.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.valmetor.yixiulive.activity.IdentifyHostActivity;
import com.valmetor.yixiulive.activity.LivePushActivity;
import com.valmetor.yixiulive.live.PusherHolder;
import com.valmetor.yixiulive.utils.AppConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Live broadcasting jobs, each from the app's start with a stored user; and the anchor-auth gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BroadcastJobsTest {

    /**
     * The JSON state behind the app's requests; tests both read it (videos, users, uploads) and
     * edit it directly, as when a user's auth is set to "0", so the app sees the change on its
     * next request.
     */
    private JsonObject state;

    /**
     * Runs before every test, so video() and the direct edits in each test always work on the
     * state object of that test rather than one left by an earlier test.
     */
    @Before
    public void server() throws Exception {
        state = StandIns.server().state(); // the live state (each server() call puts back the seed)
    }

    /** An approved anchor goes live with a title, from the app's start: create-live button, option 0, start. */
    private static AppRunner goLive() throws Exception {
        // A stored user skips the login; launch(8) gets past the opening screens to the one with
        // iv_create_live, run(2) lets the entrance open after option 0, and run(4) lets the push
        // screen open and the server mark the room live.
        StandIns.storeUser("13800000001", "secret1");
        return new AppRunner().launch(8).tap("iv_create_live").tap("iv_open_live").run(2)
                .type("et_live_title", "今晚唱歌").tap("tv_start_live").run(4);
    }

    /**
     * Linear scan of the videos array comparing each vid as a string; returns null when none
     * matches, which the unapproved test uses to show that no room was created.
     */
    private JsonObject video(String vid) {
        for (JsonElement v : state.getAsJsonArray("videos")) {
            if (vid.equals(v.getAsJsonObject().get("vid").getAsString())) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads a private field of the object PusherHolder currently holds; getDeclaredField only sees
     * fields declared on that exact class, so a name such as url, beauty, mirror, bgm or bgmVolume
     * must be declared there or NoSuchFieldException is thrown.
     */
    private static Object pusher(String field) throws Exception {
        Field f = PusherHolder.getPusher().getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(PusherHolder.getPusher());
    }

    @Test
    public void startALiveBroadcastPushesTheStream() throws Exception {
        AppRunner app = goLive();
        assertTrue(app.current() instanceof LivePushActivity);
        // Room 20004 belongs to the stored user in the seeded state; going live sets its live flag
        // to 1 and its title to the typed text, and the pusher's url ends in that same vid.
        JsonObject room = video("20004");
        assertEquals(1, room.get("live").getAsInt());
        assertEquals("今晚唱歌", room.get("title").getAsString());
        assertEquals("rtmp://127.0.0.1/live/20004", pusher("url"));
    }

    /** With 微信 ticked, the push starts once the app is back from the share client. */
    @Test
    public void startALiveBroadcastWithAShareOpensTheRoomAfterTheShare() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("iv_create_live").tap("iv_open_live").run(2)
                .tap("cb_share_liveroom_weichat").tap("tv_start_live").run(4);
        assertTrue(app.current() instanceof LivePushActivity);
        // events() gathers what the system showed during the run; the share's text must carry the
        // title the server supplied.
        String shared = app.events().toString();
        assertTrue(shared, shared.contains("小明正在直播，快来看看吧")); // the server's share title
        assertEquals(1, video("20004").get("live").getAsInt());
    }

    /** Without storage access, 开播 asks for it, then for the microphone and the camera, and opens the entrance once all are granted. */
    @Test
    public void goingLiveWithoutStorageAsksForItFirst() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        // Storage is denied only after launch, so the start sequence is unaffected and only the
        // create-live tap meets the missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.tap("iv_create_live");
        Activity main = app.current();
        List<String> asked = new ArrayList<>();
        // Each grant makes the app ask for the next permission, so every round reads the latest
        // request and records only its first permission; the expected order is write storage, then
        // microphone, then camera.
        for (int i = 0; i < 3; i++) { // the user grants each request as it comes
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            asked.add(request.requestedPermissions[0]);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA), asked);
        assertTrue(app.run(1).find("iv_open_live") != null);
    }

    @Test
    public void goLiveInTheChosenCategory() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        // Options are tapped by their visible text; choosing 游戏 must reach the server as category
        // "15".
        new AppRunner().launch(8).tap("iv_create_live").tap("iv_open_live").run(2)
                .tap("ns_spinner").tap("游戏").tap("tv_start_live").run(4); // 游戏: the last category
        assertEquals("15", video("20004").get("category").getAsString());
    }

    @Test
    public void endABroadcastShowsTheSummary() throws Exception {
        // Exit, then confirm in the dialog; after two seconds the room's live flag is 0 again and
        // the summary shows a duration under ten seconds.
        AppRunner app = goLive().tap("iv_exit").tap("残忍退出").run(2);
        assertEquals(0, video("20004").get("live").getAsInt());
        assertTrue(app.screenText().contains("00:00:0")); // LiveEndInfoDialog: the broadcast's duration
    }

    @Test
    public void adjustBeautyAndMirrorWhileLive() throws Exception {
        AppRunner app = goLive().tap("iv_filter"); // the filter starts on: a tap turns it off
        // With the filter off every slot is 0; after turning it back on and seeking smoothing to
        // 5, the second slot holds that 5 and the others come back as 9 and 3.
        assertArrayEquals(new int[]{0, 0, 0, 0}, (int[]) pusher("beauty"));
        app.tap("iv_filter").seek("sb_beauty_smooth", 5); // on again, with its panel
        assertArrayEquals(new int[]{0, 5, 9, 3}, (int[]) pusher("beauty"));
        // back() closes the beauty panel first so the operate button can be tapped.
        app.back().tap("iv_operate").tap("tv_operate_mirror");
        assertEquals(true, pusher("mirror"));
    }

    @Test
    public void pkWithAnotherAnchorStartsAndEndsTheMix() throws Exception {
        AppRunner app = goLive().tap("iv_pk").run(2);
        // Climbs from the view showing the anchor's name through its parents until one contains
        // the row's tv_pk button, then clicks that button directly.
        View row = app.find("阿杰");
        while (row.findViewById(R.id.tv_pk) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_pk).performClick();
        assertTrue(app.run(1).screenText().contains("等待对方接受连麦"));
        // Builds the custom message the other anchor's app would send, command 2002 from uid 10003
        // about room 20002, and delivers it as a one-to-one message to user 10001; after run(2)
        // both rooms must share the same non-empty mix_id.
        TIMCustomElem answer = new TIMCustomElem();
        answer.setData("{\"cmdID\":\"2002\",\"uid\":\"10003\",\"vid\":\"20002\"}".getBytes());
        TIMManager.deliverFromServer(TIMConversationType.C2C, "10001", "10003", null, null, answer);
        app.run(2);
        assertEquals(video("20002").get("mix_id").getAsString(), video("20004").get("mix_id").getAsString());
        assertTrue(!video("20004").get("mix_id").getAsString().isEmpty());
        app.tap("iv_exit").tap("确定").run(2); // ends the PK; on the server's result (9402) the anchor ends the mix
        // Ending the PK clears this room's mix_id to the empty string on the server.
        assertEquals("", video("20004").get("mix_id").getAsString());
    }

    @Test
    public void playBackgroundMusicWhileLive() throws Exception {
        // The song is entered into the device's media store by media(), so the music picker lists
        // it; the pusher then reports its path and a volume of 40 as 0.4.
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "wind.mp3");
        AppRunner app = goLive();
        app.media(song.getPath());
        app.tap("iv_operate").tap("背景音乐").tap("iv_btn_bg");
        assertEquals(song.getPath(), pusher("bgm"));
        app.seek("sb_music_volume", 40);
        assertEquals(0.4f, (float) pusher("bgmVolume"), 0.001f);
    }

    /** A stored user whose anchor authorisation is not (or no longer) approved taps create-live, option 0. */
    private AppRunner unapprovedGoLive() throws Exception {
        return unapproved().tap("iv_create_live").tap("iv_open_live").run(2);
    }

    /** The app started with a stored user whose anchor authorisation is not (or no longer) approved. */
    private AppRunner unapproved() throws Exception {
        // Launch comes first so a current user exists; then both the server record and the cached
        // user are set to unapproved, so the app and the server agree.
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("auth", "0");
        com.valmetor.yixiulive.model.User user = HkApplication.getInstance().getCurrentUser();
        user.auth = AppConstants.AUTH_UNAPPROVED;
        HkApplication.getInstance().setUser(user);
        return app;
    }

    @Test
    public void anAnchorCheckThatCannotReachTheServerClosesItsProgress() throws Exception {
        // The network goes off only after the first tap, so only the anchor check fails; its
        // progress text must then be gone from the screen.
        AppRunner app = unapproved().tap("iv_create_live").network("none").tap("iv_open_live").run(2);
        assertFalse(app.screenText().contains("正在检查主播权限..."));
    }

    /** The ID photo slot: camera, then crop, both answered as the device would. */
    private static void takeIdPhoto(AppRunner app, String slot) throws Exception {
        // The two pick answers are the camera's result and then the crop's result, both the same
        // file.
        app.tap(slot).tap("tv_picker_take_photo").pick("target/id.jpg").pick("target/id.jpg");
    }

    @Test
    public void applyForAnchorVerificationSubmitsTheIdPhotos() throws Exception {
        AppRunner app = unapprovedGoLive().tap("tv_identify_host");
        takeIdPhoto(app, "ll_identify_idcard1");
        takeIdPhoto(app, "ll_identify_idcard2");
        takeIdPhoto(app, "ll_identify_idcard3");
        // After the form is submitted, run(3) lets the three uploads and the application request
        // finish; the server records the application as pending.
        app.type("et_add_real_name", "王小明").type("et_add_identify_id", "310101199001011234")
                .type("et_add_phone_number", "13800000001").tap("tv_identify_submit").run(3);
        JsonObject apply = state.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("auth_apply");
        assertEquals("王小明", apply.get("name").getAsString());
        assertEquals("310101199001011234", apply.get("cid").getAsString());
        assertEquals("pending", apply.get("status").getAsString());
        assertEquals(3, state.getAsJsonArray("uploads").size()); // the three ID photos in the object store
        assertTrue(app.find("tv_return_homepage") != null); // IdentifyOkFragment
    }

    @Test
    public void anUnapprovedAnchorIsSentToVerificationInsteadOfGoingLive() throws Exception {
        AppRunner app = unapprovedGoLive();
        assertTrue(app.current() instanceof IdentifyHostActivity);
        assertEquals(null, video("20004"));
    }

    @Test
    public void aRevokedAnchorHasAuthResetAndIsSentToVerification() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        // Only the server side is revoked here while the cached user stays approved, so the app
        // must find out through its check and reset the cached auth itself.
        state.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("auth", "0");
        app.tap("iv_create_live").tap("iv_open_live").run(2);
        assertTrue(app.screenText().contains("您的主播权限已被移除"));
        assertEquals(AppConstants.AUTH_UNAPPROVED, HkApplication.getInstance().getCurrentUser().auth);
        app.tap("confirm_button");
        assertTrue(app.current() instanceof IdentifyHostActivity);
    }
}
