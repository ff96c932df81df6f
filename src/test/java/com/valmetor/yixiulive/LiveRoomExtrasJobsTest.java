package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;
import com.valmetor.yixiulive.live.pc.PcLiveActivity;
import com.valmetor.yixiulive.view.room.LiveRoomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Guard, red packets, replay, PC stream and in-room messages, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomExtrasJobsTest {

    private ApiServer server;

    /**
     * Starts the app with 阿杰 (10003) stored, holding the given diamonds, and taps 小明's room in the live
     * list, agreeing to the room rules.
     */
    private AppRunner enterRoom(int diamonds) throws Exception {
        StandIns.storeUser("13800000003", "secret3");
        AppRunner app = new AppRunner().launch(8);
        server = StandIns.server(); // reset to the seed; the app keeps its stored user
        user("10003").addProperty("diamonds", diamonds);
        app.tap("小明");
        app.run(1);
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        return app.run(5);
    }

    private JsonObject user(String uid) throws Exception {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean guards(String anchor, String uid) throws Exception {
        for (JsonElement g : server.state().getAsJsonArray("guards")) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("anchor_uid").getAsString().equals(anchor) && o.get("uid").getAsString().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buyAGuardianshipForTheHost() throws Exception {
        AppRunner app = enterRoom(3000);
        app.tap("iv_right_week_rank").tap("tv_buy_guard").tap("tv_buy");
        assertTrue(guards("10001", "10003"));
        assertEquals(2700, user("10003").get("diamonds").getAsInt());
    }

    @Test
    public void aGuardianshipCostingMoreThanTheBalanceAsksForARecharge() throws Exception {
        AppRunner app = enterRoom(200);
        app.tap("iv_right_week_rank").tap("tv_buy_guard").tap("tv_buy");
        assertTrue(app.screenText().contains("余额不足"));
        assertFalse(guards("10001", "10003"));
        assertEquals(200, user("10003").get("diamonds").getAsInt());
    }

    /** Opens the gift panel, taps its red packet item and fills the send form. */
    private void fillRedPacket(AppRunner app, String total, String number) throws Exception {
        app.tap("iv_gift");
        app.tap("红包");
        app.run(1).type("et_total_ticket", total).type("et_packet_num", number);
    }

    @Test
    public void sendARedPacketInARoomAndTheRoomHearsOfIt() throws Exception {
        AppRunner app = enterRoom(3000);
        fillRedPacket(app, "100", "5");
        app.tap("tv_send");
        JsonObject packet = server.state().getAsJsonArray("red_packets").get(1).getAsJsonObject(); // after the seed's
        assertEquals("10003", packet.get("uid").getAsString());
        assertEquals(5, packet.get("total_num").getAsInt());
        assertEquals(2900, user("10003").get("diamonds").getAsInt());
        // the server's notice (1006) reaches the room, the sender's app too: its packet waits on the right bar
        roomDialog(app).getView().findViewById(R.id.fl_right_red_packet).performClick();
        app.run(1);
        assertTrue(packet.get("grabs").toString().contains("10003"));
    }

    @Test
    public void aRedPacketOutsideTheConfiguredLimitsIsRefused() throws Exception {
        AppRunner app = enterRoom(30000);
        fillRedPacket(app, "5", "1");
        app.tap("tv_send");
        assertEquals("请输入红包总金额", ShadowToast.getTextOfLatestToast());
        app.type("et_total_ticket", "20000").tap("tv_send");
        assertEquals("红包总金额超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state().getAsJsonArray("red_packets").size()); // the seed's alone
    }

    @Test
    public void aRedPacketAboveTheBalanceAsksForARecharge() throws Exception {
        AppRunner app = enterRoom(50);
        fillRedPacket(app, "100", "5");
        app.tap("tv_send");
        assertTrue(app.screenText().contains("去充值？"));
        assertEquals(1, server.state().getAsJsonArray("red_packets").size()); // the seed's alone
        assertEquals(50, user("10003").get("diamonds").getAsInt());
    }

    private static LiveRoomDialog roomDialog(AppRunner app) {
        Fragment room = ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.container);
        return (LiveRoomDialog) room.getChildFragmentManager().findFragmentByTag(LiveRoomDialog.class.getSimpleName());
    }

    @Test
    public void grabARedPacketAndSeeWhoGrabbedIt() throws Exception {
        AppRunner app = enterRoom(3000);
        // 小红 has sent a red packet of two shares in this room (the seed's); the room group gets its IM notice
        TIMCustomElem notice = new TIMCustomElem();
        notice.setData("{\"cmdID\": \"1006\", \"uid\": \"10002\", \"nickname\": \"小红\", \"avatar\": \"\", \"red_packet_id\": \"1\"}".getBytes());
        TIMManager.deliverFromServer(TIMConversationType.Group, "@TGS#room20001", "10002", "小红", null, notice);
        app.run(1);
        // the falling packet's Lottie view ends at its first frame here, so grab it through the right bar's button
        app.tap("fl_right_red_packet");
        assertEquals(3060, user("10003").get("diamonds").getAsInt());
        app.tap("view_detail");
        assertTrue(app.screenText().contains("小红的红包"));
        assertTrue(app.screenText().contains("阿杰"));
    }

    @Test
    public void openInRoomPrivateMessages() throws Exception {
        AppRunner app = enterRoom(3000);
        TIMTextElem text = new TIMTextElem();
        text.setText("晚上来看我直播");
        TIMManager.deliverFromServer(TIMConversationType.C2C, "10003", "10001", "小明", null, text);
        app.run(1).tap("iv_news");
        assertTrue(app.screenText().contains("晚上来看我直播"));
    }

    /** Starts the app with 阿杰 (10003) stored and opens his recorded videos from the My tab. */
    private AppRunner openMyRecords() throws Exception {
        StandIns.storeUser("13800000003", "secret3");
        AppRunner app = new AppRunner().launch(8);
        server = StandIns.server();
        return app.tap("我的").swipe("hk_view_pager", "up").tap("rivMyRecord").run(2);
    }

    @Test
    public void watchARecordedReplayAndSeekInIt() throws Exception {
        AppRunner app = openMyRecords();
        ((ViewPager) app.find("viewpager")).setCurrentItem(1, false); // a swipe to the 回放 page
        app.run(1).tap("昨天的直播");
        app.run(1).tap("同意").run(3);
        assertEquals("100", ((TextView) app.find("treeTextView")).getText().toString());   // the anchor's water
        app.seek("sb_progress", 12).run(1);   // the room ignores progress for 500 ms after a seek, by the app's clock
        String time = ((TextView) app.find("tv_video_time")).getText().toString();
        assertTrue(time, time.matches("00:00:1[234]/00:00:15"));
    }

    @Test
    public void watchAPcGameStreamFromTheLiveList() throws Exception {
        StandIns.storeUser("13800000003", "secret3");
        AppRunner app = new AppRunner().launch(8);
        app.tap("小红"); // her room is a game (PC, landscape) stream, category 15
        app.run(1).tap("同意").run(3);
        assertTrue(app.current() instanceof PcLiveActivity);
        assertTrue(app.screenText().contains("小红"));
        int landscape = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        assertEquals(landscape, app.current().getResources().getConfiguration().orientation); // opens in landscape
        app.back(); // back turns the screen to portrait, where the chat shows
        // another viewer's level-up line reaches the room's chat
        app.im("group", "@TGS#room20150", "10001", "小明", "{\"cmdID\":1012,\"uid\":\"10001\",\"nickname\":\"小明\",\"level\":\"3\",\"text\":\"升级了\"}").run(1);
        assertTrue(app.screenText().contains("升级了"));
        // another viewer's three roses: one gift row counting up to three, and one chat line
        app.im("group", "@TGS#room20150", "10001", "小明", "{\"cmdID\":1022,\"uid\":\"10001\",\"nickname\":\"小明\",\"level\":\"3\",\"giftID\":\"1\",\"giftTitle\":\"玫瑰\",\"increaseNum\":3}").run(1);
        assertTrue(app.screenText().contains("送3个玫瑰"));
        assertEquals(1, app.screenText().split("送出了3个玫瑰", -1).length - 1);
        app.tap("全屏").run(1); // 全屏 turns it to landscape again
        assertTrue(app.current() instanceof PcLiveActivity);
        assertEquals(landscape, app.current().getResources().getConfiguration().orientation);
    }
}
