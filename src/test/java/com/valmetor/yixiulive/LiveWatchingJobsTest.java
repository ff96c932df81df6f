package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.fragment.LivePlayFragment;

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
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Live watching jobs (jobs.md §4, 13-18), each from the app's start with a stored user, and their checks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveWatchingJobsTest {

    private static final String ROOM = "@TGS#room20002";
    private AppRunner app;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // the host creates manifest providers
        server = StandIns.server();
    }

    /** A user of the seed, stored as after a login (the server's state is back to its seed). */
    private JsonObject login(String phone, String password) throws Exception {
        StandIns.storeUser(phone, password);
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(phone);
    }

    /** Starts the app and enters the room shown under the host's name on the home list. */
    private void enter(String host) throws Exception {
        app = new AppRunner().launch(8);
        tapItem(host);
        app.tap("同意");
        StandIns.await(() -> app.current() instanceof LivePlayActivity && fragment() != null && fragment().isResumed());
        app.run(3);
    }

    /** Taps the list item that shows the text on screen (the item view takes the click, not its text). */
    private void tapItem(String text) throws InterruptedException {
        View view = onScreen(app.root(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.run(1);
    }

    /** The view showing the text within the visible part of the screen (pages beside a pager's are not). */
    private static View onScreen(View view, String text) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view instanceof TextView && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private LivePlayFragment fragment() {
        return (LivePlayFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container);
    }

    /** What the room group holds, newest first, as the logged-in user's IM sees it (text or custom data). */
    private static List<String> roomMessages(String group) throws InterruptedException {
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
        assertTrue(roomMessages(ROOM).get(0).contains("10001"));
    }

    /** The shown state of a view of the room overlay (dialog window). */
    private View overlay(String id) {
        return app.find(id);
    }

    /** A custom message that reaches the room group from another member, as the IM server delivers it. */
    private void arrives(String group, String from, String json) throws InterruptedException {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        TIMManager.deliverFromServer(TIMConversationType.Group, group, from, null, null, elem);
        app.run(2);
    }

    private int bagCount() throws Exception {
        return server.state().getAsJsonArray("bags").get(0).getAsJsonObject().get("num").getAsInt();
    }

    @Test
    public void chatInARoom() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_chat").type("et_room_chat_input", "大家好").tap("btn_send");
        assertTrue(roomMessages(ROOM).get(0).contains("大家好"));
        app.tap("view_add_heart");
        assertTrue(roomMessages(ROOM).get(0).contains("8001"));
        arrives(ROOM, "10002", "{\"cmdID\":3002,\"uid\":\"10002\",\"nickname\":\"小红\",\"level\":\"2\",\"billboard\":\"0\"}");
        app.type("et_room_chat_input", "@");
        System.out.println("=== at\n" + app.screenText());
        tapItem("小红");
        System.out.println("=== picked\n" + app.screenText());
    }

    @Test
    public void sendAGiftAndUseABackpackItem() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_gift");
        tapItem("玫瑰");
        app.tap("tv_send");
        assertTrue(roomMessages(ROOM).get(0).contains("\"giftID\":\"1\""));
        tapItem("背包");
        tapItem("玫瑰");
        app.tap("tv_send");
        System.out.println("=== toast " + ShadowToast.getTextOfLatestToast()); org.robolectric.shadows.ShadowLog.stream = System.out;
        assertEquals(4, bagCount());
    }

    @Test
    public void shareALiveRoom() throws Exception {
        login("13800000001", "secret1");
        enter("阿杰");
        app.tap("iv_share").tap("iv_share_wechat");
        assertEquals("wx", server.state().getAsJsonArray("shares").get(0).getAsJsonObject().get("channel").getAsString());
    }
}
