package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.valmetor.yixiulive.live.upload.LiveChatManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The IM and pay stand-ins, as the app's own managers and recharge screen use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SdkStandInsTest {

    @Test
    public void aC2CMessageReachesThePeersIMMessageManagerListener() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        new AppRunner().launch(8); // MainActivity logs in to the IM and sets IMMessageManager's listener
        TIMCustomElem levelUp = new TIMCustomElem();
        // The custom element's payload is JSON with a command id and the new level; the app must
        // parse it and update the stored user, which the await checks.
        levelUp.setData("{\"cmdID\":1401,\"new_level\":\"13\"}".getBytes(StandardCharsets.UTF_8));
        // The message comes from yixiu_admin to 10001, the stored user logged in by the launch
        // above.
        TIMManager.deliverFromServer(TIMConversationType.C2C, "10001", "yixiu_admin", null, null, levelUp);
        StandIns.await(() -> "13".equals(HkApplication.getInstance().getCurrentUser().level));
    }

    @Test
    public void aRoomMessageSentThroughLiveChatManagerReachesTheOtherMembers() throws Exception {
        String room = "@TGS#room20002";
        // 10003 joins first, so the group has a member other than the sender. Idling the main
        // looper after each step runs the callbacks the join or send posted before the next login
        // switches the user.
        TIMManager.getInstance().login("10003", "sig", null);
        LiveChatManager.getInstance().joinGroup(room);
        shadowOf(Looper.getMainLooper()).idle();
        TIMManager.getInstance().login("10001", "sig", null);
        LiveChatManager.getInstance().joinGroup(room);
        shadowOf(Looper.getMainLooper()).idle();
        LiveChatManager.getInstance().sendTextMessage("主播唱得好");
        shadowOf(Looper.getMainLooper()).idle();

        // Logging back in as 10003 lets the shared helper read that member's copy of the group
        // conversation, where the first message must come from 10001.
        TIMManager.getInstance().login("10003", "sig", null);
        List<TIMMessage> got = MessagesJobsTest.messages(TIMConversationType.Group, room);
        assertEquals("10001", got.get(0).getSender());
        assertEquals("主播唱得好", ((TIMTextElem) got.get(0).getElement(0)).getText());
    }

    @Test
    public void aWeChatRechargeStaysUnpaid() throws Exception {
        JsonObject state = StandIns.server().state();
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8).tap("我的").run(3).tap("rivAccount").run(1).tap("tvCharge").run(2);
        // Chooses the 60-coin package, ticks the agreement box, confirms, then picks the WeChat
        // channel.
        app.tap("60币\n￥6").tap("checkbox").tap("tvCharge").tap("rb_rg_recharge_weixingz").run(3);
        JsonObject order = state.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("wx_mp", order.get("channel").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        // The order stays unpaid, so the balance remains at the seed's 500 diamonds.
        assertEquals(500, state.getAsJsonArray("users").get(0).getAsJsonObject().get("diamonds").getAsInt());
    }
}
