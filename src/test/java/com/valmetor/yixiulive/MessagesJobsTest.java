package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.activity.ChatActivity;
import com.valmetor.yixiulive.activity.UserDetailsActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Messages / IM jobs (jobs.md 42-45), each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesJobsTest {

    /** Taps the list item (the clickable view) that shows the text. */
    static void tapItem(AppRunner app, String text) throws InterruptedException {
        View view = app.find(text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' on " + app.current().getClass().getSimpleName() + ":\n" + app.screenText());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.run(1);
    }

    /** The login user's stored messages with peer, newest first. */
    static List<TIMMessage> messages(TIMConversationType type, String peer) throws InterruptedException {
        AtomicReference<List<TIMMessage>> got = new AtomicReference<>();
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

    @Test
    public void chatPrivatelyWithAUserDeliversTheMessage() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).tap("tvFollowCount");
        tapItem(app, "阿杰");
        app.tap("rlLetter");
        assertTrue(app.current() instanceof ChatActivity);
        app.type("et_chat_input", "晚上好").tap("tv_chat_send");

        TIMManager.getInstance().login("10003", "sig", null);
        List<TIMMessage> got = messages(TIMConversationType.C2C, "10001");
        assertEquals("晚上好", ((TIMTextElem) got.get(0).getElement(0)).getText());
    }

    @Test
    public void chatIsRefusedWhenTheServerSaysNo() throws Exception {
        StandIns.storeUser("13800000002", "secret2");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).tap("tvFollowCount");
        tapItem(app, "小明");
        app.tap("rlLetter");
        assertTrue(app.current() instanceof UserDetailsActivity);
        assertTrue(app.screenText().contains("等级达到3级才能私信"));
    }
}
