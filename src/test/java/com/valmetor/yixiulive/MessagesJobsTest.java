/*
 * Exercises private chat, the conversation list, system messages and push notifications under
 * Robolectric. Each test stores user 13800000001 and launches through AppRunner before tapping
 * through the screens. The static helpers can be shared: tapItem clicks the nearest clickable
 * ancestor of a text, messages reads an IM conversation through its callback, and level edits a
 * user's level in the server's JSON state. Some tests log IM in as the other party after the app
 * has acted, so that check has to come last.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.android.tpush.XGPushManager;
import com.valmetor.yixiulive.activity.ChatActivity;
import com.valmetor.yixiulive.activity.ConversationActivity;
import com.valmetor.yixiulive.activity.MessageActivity;
import com.valmetor.yixiulive.activity.SystemMessageActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Messages / IM jobs, each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesJobsTest {

    /** Taps the list item (the clickable view) that shows the text. */
    static void tapItem(AppRunner app, String text) throws InterruptedException {
        // Fails with the current activity's name and all screen text, so a missing item shows what
        // was on screen instead.
        View view = app.find(text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' on " + app.current().getClass().getSimpleName() + ":\n" + app.screenText());
        }
        // Climbs from the text's view to the first ancestor with a click listener, since list rows
        // take the click; at the root it clicks that view even without a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.run(1);
    }

    /** The login user's stored messages with peer, newest first. */
    static List<TIMMessage> messages(TIMConversationType type, String peer) throws InterruptedException {
        AtomicReference<List<TIMMessage>> got = new AtomicReference<>();
        // Reads up to 20 messages: onSuccess hands the list over through got, and onError fails
        // the test.
        TIMManager.getInstance().getConversation(type, peer).getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> list) {
                got.set(list);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        StandIns.await(() -> got.get() != null);
        return got.get();
    }

    /**
     * Sets level in place on every user with the uid; an unknown uid changes nothing.
     */
    static void level(JsonObject state, String uid, String level) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                u.getAsJsonObject().addProperty("level", level);
            }
        }
    }

    @Test
    public void chatPrivatelyWithAUserDeliversTheMessage() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).tap("tvFollowCount");
        tapItem(app, "阿杰");
        app.tap("rl_letter");
        assertTrue(app.current() instanceof ChatActivity);
        app.type("et_chat_input", "晚上好").tap("tv_chat_send");

        // Switches IM to 10003 to read what reached that side; the login's own result goes
        // unheeded.
        TIMManager.getInstance().login("10003", "sig", null);
        List<TIMMessage> got = messages(TIMConversationType.C2C, "10001");
        assertEquals("晚上好", ((TIMTextElem) got.get(0).getElement(0)).getText());
    }

    @Test
    public void chatIsRefusedWhenTheServerSaysNo() throws Exception {
        // The state is taken before storeUser and launch so that level can still change it after
        // the profile has opened.
        JsonObject state = StandIns.server().state(); // the live state (each server() call puts back the seed)
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).tap("tvFollowCount");
        tapItem(app, "阿杰");
        // The level drops only after the profile loaded, so the refusal comes when rl_letter is
        // tapped.
        level(state, "10001", "1"); // below c2c_min_level, and 阿杰 does not follow back
        app.tap("rl_letter");
        assertTrue(app.current() instanceof UserDetailsActivity);
        assertTrue(app.screenText().contains("等级达到3级才能私信"));
    }

    @Test
    public void viewMyConversationListShowsTheChats() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        TIMTextElem text = new TIMTextElem();
        text.setText("今晚来听歌吗");
        // Delivers a C2C text to 10001 from 10003, with the sender name 阿杰, before launch, so the
        // conversation list already holds it.
        TIMManager.deliverFromServer(TIMConversationType.C2C, "10001", "10003", "阿杰", null, text);
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).swipe("hk_view_pager", "up").tap("tvMessage").run(2);
        assertTrue(app.current() instanceof ConversationActivity);
        String screen = app.screenText();
        assertTrue(screen, screen.contains("阿杰") && screen.contains("今晚来听歌吗") && screen.contains("系统消息"));
        tapItem(app, "阿杰");
        assertTrue(app.current() instanceof ChatActivity);
        assertTrue(app.screenText().contains("今晚来听歌吗"));
    }

    @Test
    public void readSystemMessagesListsThePushedOnes() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).swipe("hk_view_pager", "up").tap("tvMessage").run(2);
        tapItem(app, "系统消息");
        app.run(2);
        assertTrue(app.current() instanceof SystemMessageActivity);
        String screen = app.screenText();
        assertTrue(screen, screen.contains("欢迎来到直播") && screen.contains("你关注的小明开播了"));
    }

    @Test
    public void aPushInTheBackgroundNotifiesAndItsClickOpensTheMessages() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        Context context = RuntimeEnvironment.getApplication();
        // The system's task list shows only a launcher home, so the app is in the background when
        // the push arrives.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));

        // The push carries custom JSON with type 2 and vid 20002; deliverTextMessage returning
        // true is asserted before the notification is checked.
        assertTrue(XGPushManager.deliverTextMessage("", "你关注的阿杰开播了", "{\"type\":\"2\",\"time\":\"0\",\"data\":{\"vid\":\"20002\"}}"));
        app.run(1);
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("你关注的阿杰开播了", shadowOf(shown.get(0)).getContentText());

        // Sending the notification's PendingIntent stands for its click; run(4) gives it time to
        // reach MessageActivity.
        shown.get(0).contentIntent.send();
        app.run(4);
        assertTrue(app.current() instanceof MessageActivity);
    }

    @Test
    public void aPushWhenTheSystemListsNoTaskOfTheAppStillNotifies() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        Context context = RuntimeEnvironment.getApplication();
        // An empty task list is the other case with no foreground task of the app, and exactly one
        // notification is still expected.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        assertTrue(XGPushManager.deliverTextMessage("", "你关注的阿杰开播了", "{\"type\":\"2\",\"time\":\"0\",\"data\":{\"vid\":\"20002\"}}"));
        app.run(1);
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
