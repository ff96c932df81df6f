/*
 * Drives the app through live-room scenarios under Robolectric. Each test stores a seeded user
 * through login, launches the app with AppRunner and opens a room from the home list. It then
 * checks the ApiServer's JSON state, the IM group's message history or the room fragment's views.
 * The helpers share the app and server fields, so login or open must run before fragment, arrives,
 * openCard or bagCount. IM-side checks go through TIMManager and TIMGroupManager callbacks, which
 * imResult and roomMessages turn into plain values by waiting until a callback has fired.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.fragment.LivePlayFragment;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.utils.SharedPrefs;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Live watching jobs, each from the app's start with a stored user, and their checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveWatchingJobsTest {

    /**
     * IM group id of the room reached under 阿杰 on the home list; roomMessages reads it and arrives
     * posts into it.
     */
    private static final String ROOM = "@TGS#room20002";
    /**
     * Set by login, or by open when login did not run; every helper that reads the current
     * activity needs it set first.
     */
    private AppRunner app;
    /**
     * Replaced in start before each test, so changes a test makes to state() do not reach the next
     * test.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // the host creates manifest providers
        server = StandIns.server();
    }

    /** Stores a user of the seed as after a login, and starts the app (on MainActivity); returns the server's user. */
    private JsonObject login(String phone, String password) throws Exception {
        // The user is stored before launch so that the started app finds it already there.
        StandIns.storeUser(phone, password);
        app = new AppRunner().launch(8);
        // Scans the seed's users by phone and returns the matching object itself, which tests
        // change in place (for example its diamonds).
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return u.getAsJsonObject();
            }
        }
        // Fails the test, naming the phone, when the seed has no such user.
        throw new AssertionError(phone);
    }

    /** Starts the app and taps the room shown under the host's name on the home list, agreeing to its rules. */
    private void open(String host) throws Exception {
        // Reuses the app started by login and launches one here only when none exists yet.
        if (app == null) {
            app = new AppRunner().launch(8);
        }
        app.tap(host);
        // find returns null when the text is not on screen, so later entries skip the tap.
        if (app.find("同意") != null) { // the rules, until agreed once
            app.tap("同意");
        }
    }

    /** Enters the room of the host, as open does, and waits until the room plays. */
    private void enter(String host) throws Exception {
        open(host);
        // Entry counts as done only when LivePlayActivity is current and its fragment in the
        // container is resumed; run(3) then leaves time for the room's delayed join.
        StandIns.await(() -> app.current() instanceof LivePlayActivity && fragment() != null && fragment().isResumed());
        app.run(3);
    }

    /**
     * Casts the current activity to FragmentActivity and returns whatever is in R.id.container,
     * which is null before the fragment is added.
     */
    private LivePlayFragment fragment() {
        return (LivePlayFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container);
    }

    /** What the room group holds, newest first, as the logged-in user's IM sees it (text or custom data). */
    private static List<String> roomMessages(String group) throws InterruptedException {
        // The callback may answer later, so the list is handed over through an AtomicReference and
        // polled until set.
        AtomicReference<List<TIMMessage>> got = new AtomicReference<>();
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getMessage(50, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        got.set(messages);
                    }
                });
        StandIns.await(() -> got.get() != null);
        List<String> out = new ArrayList<>();
        for (TIMMessage m : got.get()) {
            // Only each message's first element is read: a text element gives its text, and any
            // other element is cast to TIMCustomElem with its bytes decoded in the platform's
            // default charset.
            TIMElem e = m.getElement(0);
            out.add(e instanceof TIMTextElem ? ((TIMTextElem) e).getText() : new String(((TIMCustomElem) e).getData()));
        }
        return out;
    }

    @Test
    public void enterAndWatchALiveRoom() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        assertEquals(View.GONE, fragment().getView().findViewById(R.id.pb_loading).getVisibility());
        // The newest group message names 10001, the uid of the user stored for 13800000001, so
        // entering the room posts to the group.
        assertTrue(roomMessages(ROOM).get(0).contains("10001"));
    }

    /** A room left before its half-second join delay has passed is not joined afterwards. */
    @Test
    public void aRoomLeftAtOnceIsNotJoinedAfterwards() throws Exception {
        login("13800000001", "secret1");
        // Taps and agrees directly, then backs out after only 0.1 of run time, before the join
        // delay has passed, and runs 2 more.
        app.tap("阿杰");
        app.find("同意").performClick();
        app.run(0.1).back().run(2);
        // quitGroup runs as the user still logged in to IM, and its error text shows that the user
        // never became a member.
        assertEquals("not a member of " + ROOM, imResult(cb -> TIMGroupManager.getInstance().quitGroup(ROOM, cb)));
    }

    /** A custom message that reaches the room group from another member, as the IM server delivers it. */
    private void arrives(String group, String from, String json) throws InterruptedException {
        // Wraps the JSON bytes in a custom element and has TIMManager deliver it into the group as
        // sent by from; run(2) lets the app handle it.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        TIMManager.deliverFromServer(TIMConversationType.Group, group, from, null, null, elem);
        app.run(2);
    }

    private int bagCount() throws Exception {
        // Reads num of the first entry in the server's bags array; the gift test expects 4 after
        // one backpack gift.
        return server.state().getAsJsonArray("bags").get(0).getAsJsonObject().get("num").getAsInt();
    }

    @Test
    public void chatInARoom() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_chat").type("et_room_chat_input", "大家好").tap("btn_send");
        assertTrue(roomMessages(ROOM).get(0).contains("大家好"));
        app.tap("view_add_heart");
        // A tap on the heart view posts a group message that contains 8001.
        assertTrue(roomMessages(ROOM).get(0).contains("8001"));
        // Command 3002 from 10002 brings 小红 into the room, which is what the @ picker below lists.
        arrives(ROOM, "10002", "{\"cmdID\":3002,\"uid\":\"10002\",\"nickname\":\"小红\",\"level\":\"2\",\"billboard\":\"0\"}");
        app.type("et_room_chat_input", "@");
        app.tap("小红"); // the member picker lists who is in the room
        // The chat input belongs to the LiveRoomDialog child fragment of the room fragment, so the
        // picked name is read from there.
        TextView input = fragment().getChildFragmentManager().findFragmentByTag("LiveRoomDialog").getView()
                .findViewById(R.id.et_room_chat_input);
        assertEquals("@ 小红", input.getText().toString());
    }

    @Test
    public void sendAGiftAndUseABackpackItem() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_gift");
        app.tap("玫瑰");
        app.tap("tv_send");
        // The gift tapped as 玫瑰 reaches the group as JSON with giftID "1".
        assertTrue(roomMessages(ROOM).get(0).contains("\"giftID\":\"1\""));
        ViewPager pages = (ViewPager) app.find("viewPager");
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false); // swipes to the backpack
        app.run(1);
        app.tap("玫瑰");
        app.tap("tv_send");
        // Sending from the backpack takes from the server's first bag, leaving 4.
        assertEquals(4, bagCount());
    }

    @Test
    public void shareALiveRoom() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_share").tap("iv_share_wechat");
        // Choosing the wechat icon records a share with channel wx as the first entry of shares.
        assertEquals("wx", server.state().getAsJsonArray("shares").get(0).getAsJsonObject().get("channel").getAsString());
    }

    /** Opens a member's card, as a tap on the member's name in the room chat does. */
    private void openCard(String uid) throws InterruptedException {
        // Only uid is filled in on the UserRank; run(2) lets the card appear before the next tap.
        UserRank rank = new UserRank();
        rank.uid = uid;
        fragment().showUserCard(rank);
        app.run(2);
    }

    /**
     * True when any object in the named server array holds key with the given string value;
     * objects without the key are skipped instead of failing.
     */
    private boolean has(String array, String key, String value) {
        for (JsonElement e : server.state().getAsJsonArray(array)) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void viewAMembersCardFollowReportAndOpenTheHomepage() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        openCard("10002");
        app.tap("tv_action_follow");
        assertTrue(has("follows", "to", "10002"));
        app.tap("tv_report");
        app.tap("其他");
        assertTrue(has("reports", "report_uid", "10002"));
        app.tap("tv_action_homepage");
        assertEquals("UserDetailsActivity", app.current().getClass().getSimpleName());
    }

    @Test
    public void aMemberWithoutALevelStillOpensTheirCard() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        // The level is emptied in place after entering, so the card for 10002 is opened against a
        // user with an empty level.
        server.state().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("level", ""); // 小红
        openCard("10002");
        assertNotNull(app.find("tv_action_follow"));
    }

    @Test
    public void moderateARoomAsManagerKicksAMember() throws Exception {
        imJoin("10001", "10002", "10003"); // the host first: the group's owner
        // These IM calls run before login, which starts the app as 13800000003 (uid 10003), so the
        // host's session is the one that sets 10003 to Admin.
        imCall(cb -> TIMManager.getInstance().login("10001", "sig", cb));
        imCall(cb -> TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(HOST_ROOM, "10003", TIMGroupMemberRoleType.Admin, cb));
        login("13800000003", "secret3");
        enter("小明");
        arrives(HOST_ROOM, "10001", "{\"cmdID\":6002,\"uid\":\"10003\"}"); // the host made this user a manager
        openCard("10002");
        app.tap("tv_report");
        app.tap("踢出直播间");
        // The kick is shown by 10002 appearing in the kicks of the first video, polled until the
        // server holds it.
        StandIns.await(() -> server.state().getAsJsonArray("videos").get(0).getAsJsonObject().get("kicks").toString().contains("10002"));
    }

    private static final String HOST_ROOM = "@TGS#room20001";

    /**
     * Logs in each user in turn and joins HOST_ROOM, so the IM session ends as the last user
     * given.
     */
    private static void imJoin(String... users) throws InterruptedException {
        for (String user : users) {
            imCall(cb -> TIMManager.getInstance().login(user, "sig", cb));
            imCall(cb -> TIMGroupManager.getInstance().applyJoinGroup(HOST_ROOM, "", cb));
        }
    }

    /** Runs an IM call as another member's app would, and waits for its success. */
    private static void imCall(java.util.function.Consumer<TIMCallBack> call) throws InterruptedException {
        // Any error description fails the test and is shown as the actual value.
        assertEquals("", imResult(call));
    }

    /** Runs an IM call and waits for its answer: "" on success, else the error's description. */
    private static String imResult(java.util.function.Consumer<TIMCallBack> call) throws InterruptedException {
        // Stays null until either callback fires; "" marks success and a description marks
        // failure.
        AtomicReference<String> done = new AtomicReference<>();
        call.accept(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                done.set(desc);
            }

            @Override
            public void onSuccess() {
                done.set("");
            }
        });
        StandIns.await(() -> done.get() != null);
        return done.get();
    }

    @Test
    public void roomEntryBanKeepsTheUserOut() throws Exception {
        login("13800000001", "secret1");
        JsonObject ban = new JsonObject();
        ban.addProperty("uid", "10001");
        ban.addProperty("until", 4102444800L);
        // The ban for 10001 goes into the kicks of video index 1 after login, so the room is still
        // listed but entry is refused.
        server.state().getAsJsonArray("videos").get(1).getAsJsonObject().getAsJsonArray("kicks").add(ban);
        open("阿杰");
        app.run(3);
        // After run(3) the room screen must no longer be current.
        assertFalse(app.current() instanceof LivePlayActivity);
    }

    /** A mix that ends before any PK showed (no 9401) takes the room back to its own stream. */
    @Test
    public void aMixThatEndsBeforeAnyPkShowedLeavesPkMode() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        // A 9301 with mix_status 0 and a play_rtmp starts the mix and shows the PK background; the
        // later 9301 with status 1 and no play_rtmp ends it.
        arrives(ROOM, "10003", "{\"cmdID\":\"9301\",\"mix_id\":\"7\",\"mix_status\":\"0\",\"play_rtmp\":\"rtmp://127.0.0.1/live/mix7\"}");
        View pkBackground = fragment().getView().findViewById(R.id.iv_pk_bg);
        assertEquals(View.VISIBLE, pkBackground.getVisibility());
        arrives(ROOM, "10003", "{\"cmdID\":\"9301\",\"mix_id\":\"7\",\"mix_status\":\"1\"}");
        assertEquals(View.GONE, pkBackground.getVisibility());
    }

    @Test
    public void aRoomThatEndedAfterItWasListedClosesAgain() throws Exception {
        login("13800000001", "secret1");
        // The video is removed after the app listed it, so the tap opens a room the server no
        // longer holds.
        server.state().getAsJsonArray("videos").remove(1); // 阿杰's room, still on the list
        open("阿杰");
        app.run(3);
        assertFalse(app.current() instanceof LivePlayActivity);
    }

    @Test
    public void roomRulesMustBeAgreedBeforeTheFirstEntry() throws Exception {
        login("13800000001", "secret1");
        // Clearing the flag after launch makes the next tap show the rules again: 不同意 keeps the
        // user on the list, and 同意 opens the room and stores the agreement.
        SharedPrefs.getDefault().putBoolean("ruleAgreed", false); // never agreed yet
        app.tap("阿杰");
        app.tap("不同意");
        assertFalse(app.current() instanceof LivePlayActivity);
        app.tap("阿杰");
        app.tap("同意");
        assertTrue(app.current() instanceof LivePlayActivity);
        // Two backs leave the room and return to the list for the second tap.
        app.back().back();
        app.tap("阿杰");
        assertTrue(app.current() instanceof LivePlayActivity); // no rules the second time
    }

    @Test
    public void paidDanmakuSpendsTheBalanceAndIsRefusedBeyondIt() throws Exception {
        login("13800000001", "secret1").addProperty("diamonds", 20); // two danmaku at 10 each
        enter("阿杰");
        // Group messages are counted before sending, so the check below measures only the danmaku
        // that went through.
        int before = roomMessages(ROOM).size();
        app.tap("iv_chat").tap("btn_danmaku_toggle");
        // With 20 diamonds at 10 each, the first two sends are paid and the third is refused.
        for (String text : new String[]{"一", "二", "三"}) {
            app.type("et_room_chat_input", text).tap("btn_send");
        }
        assertEquals(before + 2, roomMessages(ROOM).size());
        assertEquals("三", ((TextView) app.find("et_room_chat_input")).getText().toString()); // refused: kept
    }

    @Test
    public void giftsNeedPrivilegeAndBalance() throws Exception {
        login("13800000001", "secret1").addProperty("diamonds", 20); // no privilege
        enter("阿杰");
        app.tap("iv_gift");
        ViewPager pages = (ViewPager) app.find("viewPager");
        pages.setCurrentItem(1, false); // swipes to the privilege gifts
        app.run(1);
        app.tap("皇冠");
        app.tap("tv_send");
        assertEquals("您没有发送该礼物的权限", ShadowToast.getTextOfLatestToast());
        pages.setCurrentItem(0, false);
        app.run(1);
        app.tap("跑车"); // 100 diamonds
        int before = roomMessages(ROOM).size();
        app.tap("tv_send");
        // Too few diamonds for 跑车 shows a SweetAlertDialog and posts nothing to the group.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(before, roomMessages(ROOM).size());
    }

    @Test
    public void moderationIsOfferedOnlyToTheHostOrAManager() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        openCard("10002");
        app.tap("tv_report");
        // As a plain viewer in 阿杰's room, the report sheet shows 举报原因 but not the 踢出直播间 choice
        // that the manager test taps.
        assertTrue(app.screenText().contains("举报原因"));
        assertFalse(app.screenText().contains("踢出直播间"));
    }
}
