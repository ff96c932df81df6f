package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.EquipPageActivity;
import com.valmetor.yixiulive.activity.MallActivity;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.activity.PrivilegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Wallet / recharge / mall / privilege jobs, each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletJobsTest {

    /** The live server state (each StandIns.server() call puts back the seed, in this same object). */
    private JsonObject state;

    /**
     * state is taken before storeUser; storeUser resets the server again, but in place, so the
     * reference stays valid.
     */
    private AppRunner start(String phone, String password) throws Exception {
        state = StandIns.server().state();
        StandIns.storeUser(phone, password);
        // Eight units for the start, then a tap on the 我的 tab and three more for its page to load.
        return new AppRunner().launch(8).tap("我的").run(3);
    }

    private JsonObject user(String uid) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(uid);
    }

    @Test
    public void rechargeDiamondsMakesAnOrderThatStaysUnpaid() throws Exception {
        AppRunner app = start("13800000001", "secret1").tap("rivAccount").run(1).tap("tvCharge").run(2);
        assertTrue(app.current() instanceof MoneyRechargeActivity);
        assertFalse(app.screenText().contains("1000币"));   // ￥100 is over the channels' limit of 5000 fen
        // Picks the 60-coin option priced ￥6, ticks the checkbox, confirms the charge and chooses
        // the Alipay button.
        app.tap("60币\n￥6").tap("checkbox").tap("tvCharge").tap("rb_rg_recharge_zhifubao").run(3);

        // The order is made even though payment fails: money is stored as the string "6" and the
        // status stays unpaid.
        JsonObject order = state.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("alipay", order.get("channel").getAsString());
        assertEquals("6", order.get("money").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The balance stays at the seed's 500 because the order is never paid.
        assertEquals(500, user("10001").get("diamonds").getAsInt());
    }

    @Test
    public void buyAPrivilegeLevelPaysWithDiamonds() throws Exception {
        AppRunner app = start("13800000001", "secret1");
        // Set after start and before the purchase, so the endpoint sees 1500. Level 101 then
        // leaves 500, so it costs 1000.
        user("10001").addProperty("diamonds", 1500);
        app.swipe("hk_view_pager", "up").tap("tvNoble").run(2);
        assertTrue(app.current() instanceof PrivilegeActivity);
        app.tap("tv_pay").run(2);
        assertEquals(101, user("10001").get("privilege").getAsInt());
        assertEquals(500, user("10001").get("diamonds").getAsInt());
    }

    @Test
    public void aPrivilegeBeyondTheBalanceSendsToRecharge() throws Exception {
        // With the seed's 500 diamonds the same purchase goes to recharge instead, and neither the
        // level nor the balance changes.
        AppRunner app = start("13800000001", "secret1").swipe("hk_view_pager", "up").tap("tvNoble").run(2).tap("tv_pay").run(2);
        assertTrue(app.current() instanceof MoneyRechargeActivity);
        assertEquals(0, user("10001").get("privilege").getAsInt());
        assertEquals(500, user("10001").get("diamonds").getAsInt());
    }

    @Test
    public void manageMyEquipmentUsesAnOwnedBorderAndOffersTheOthers() throws Exception {
        // The third seed account; opening the border page puts on the owned border on page 0,
        // which sets avatar_border to 1.
        AppRunner app = start("13800000003", "secret3").swipe("hk_view_pager", "up").tap("tvEquip").run(1).tap("rlBorder").run(2);
        assertTrue(app.current() instanceof EquipPageActivity);
        assertEquals(1, user("10003").get("avatar_border").getAsInt()); // page 0 is owned: it is put on
        app.scroll("viewPager", 8).run(2).tap("获取装备").run(2); // the VIP border, which 伯爵 does not give
        assertTrue(app.current() instanceof PrivilegeActivity);
    }

    @Test
    public void aNobleTitleOffersThePrivilegesWithTheirCounts() throws Exception {
        AppRunner app = start("13800000001", "secret1").swipe("hk_view_pager", "up").tap("tvEquip").run(1).tap("rlSign").run(2);
        app.scroll("viewPager", 2).run(2).tap("获取装备").run(2); // the seed's 2 charge titles come first, then the nobles
        assertTrue(app.current() instanceof PrivilegeActivity);
        assertTrue(app.screenText().contains("专属特权5/13")); // 骑士 (101)
        app.tap("子爵").run(1);
        assertTrue(app.screenText().contains("专属特权6/13")); // 201 adds one
    }

    @Test
    public void buyAMountInTheMallPaysForTheWeek() throws Exception {
        AppRunner app = start("13800000003", "secret3").swipe("hk_view_pager", "up").tap("rivMyRecord").run(2);
        app.swipe("viewpager", "left").tap("昨天的直播").run(1).tap("同意").run(3).tap("iv_prizeitem").run(3); // the replay room's mall
        assertTrue(app.current() instanceof MallActivity);
        app.tap("购买").tap("rb_buy_time2").tap("tv_buy").run(2);
        // Paying for the chosen term (the rb_buy_time2 button) leaves this balance in the state.
        assertEquals(2400, user("10003").get("diamonds").getAsInt());
        boolean owned = false;
        // Ownership is true if any user_cars entry carries uid 10003; the OR keeps a single match.
        for (JsonElement c : state.getAsJsonArray("user_cars")) {
            owned |= c.getAsJsonObject().get("uid").getAsString().equals("10003");
        }
        assertTrue(owned);
    }
}
