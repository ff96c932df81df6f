/*
 * Tests the app's own rules directly, without driving any screen: the stored user across a
 * simulated restart, mobile number checks, the texts made from times, durations and ticket counts,
 * lenient reading of server values, and the gift danmaku line. The restart helper builds a second
 * HkApplication over the running application's base context, so it reads whatever the first
 * instance stored. The other tests call static utility methods and compare their results with
 * fixed expected texts.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valmetor.yixiulive.live.danmaku.GiftDanmakuTextBuilder;
import com.valmetor.yixiulive.model.BigGiftDanmakuModel;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.PhoneValidator;
import com.valmetor.yixiulive.utils.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The stored user, phone numbers, the texts screens make of times and numbers, server values. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** A new process: a fresh HkApplication on the same files, created as the system creates it. */
    private static HkApplication restart() {
        HkApplication app = new HkApplication();
        // attachBaseContext is protected in ContextWrapper, so it is reached by reflection.
        // Passing the running application's base context makes the new instance see the same files
        // and preferences. It must run before onCreate, as it does when the system starts an app,
        // or onCreate would find no context.
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    @Test
    public void theStoredUserSurvivesARestartUntilDeleted() {
        User user = new User();
        user.uid = "10001";
        user.nickname = "小明";
        // The user is stored through the running instance, and only the restarted instance reads
        // it back, so the check covers persistence rather than an in-memory field.
        HkApplication.getInstance().setUser(user);
        HkApplication next = restart();
        assertEquals("10001", next.getCurrentUserId());
        assertEquals("小明", next.getCurrentUser().nickname);
        // After deletion a further restart finds no user, and the running instance's id reads as
        // an empty string rather than null.
        next.deleteUser();
        assertNull(restart().getCurrentUser());
        assertEquals("", HkApplication.getInstance().getCurrentUserId());
    }

    @Test
    public void onlyMainlandMobileNumbersPass() {
        // Numbers must be exactly 11 digits: 13 and 19 prefixes pass while 12 fails, 10 and 12
        // digits fail, and any letter fails; empty and null give false instead of throwing.
        assertTrue(PhoneValidator.isPhoneNumber("13800000001"));
        assertTrue(PhoneValidator.isPhoneNumber("19912345678"));
        assertFalse(PhoneValidator.isPhoneNumber("12800000001"));
        assertFalse(PhoneValidator.isPhoneNumber("1380000000"));
        assertFalse(PhoneValidator.isPhoneNumber("138000000012"));
        assertFalse(PhoneValidator.isPhoneNumber("1380000000a"));
        assertFalse(PhoneValidator.isPhoneNumber(""));
        assertFalse(PhoneValidator.isPhoneNumber(null));
    }

    @Test
    public void timesAreShownAsTheScreensCallThem() {
        // now is read once, so the first argument is an elapsed time of 30000 to 30999 ms and not
        // a timestamp; for example now = 1000500 gives 1000500 - 970000 = 30500, which is shown as
        // 刚刚.
        long now = System.currentTimeMillis();
        // the dynamics lists: now minus the publish time in seconds
        assertEquals("刚刚", TimeFormatUtils.formatTimeAgo(now - (now / 1000 - 30) * 1000));
        assertEquals("5分钟前", TimeFormatUtils.formatTimeAgo(5 * 60000));
        // Units are cut down, not rounded: three hours plus 59 seconds still reads 3小时, and two
        // days plus 5 seconds reads 2天.
        assertEquals("3小时前", TimeFormatUtils.formatTimeAgo(3 * 3600000 + 59000));
        assertEquals("2天前", TimeFormatUtils.formatTimeAgo(2 * 86400000L + 5000));
        // the video cutter's ends, in milliseconds
        assertEquals("01:15", TimeFormatUtils.formatTime(75000));
        // guard list: the expiry in seconds from now, two units
        assertEquals("3天5小时", DateFormats.formatRemaining((3 * 86400 + 5 * 3600 + 30) * 1000L + now, 2));
        // formatRemaining takes an absolute time in ms and a count of units, so 3 days 5 hours 30
        // seconds with 2 units drops the seconds; a time already past gives 0秒 rather than a
        // negative text.
        assertEquals("0秒", DateFormats.formatRemaining(now - 1000, 2));
        // the profile's birthday (seconds) as year and sign
        assertEquals("2001", JsonUtils.formatDate("yyyy", 990316800L));
        // formatDate takes seconds, not ms. The sign boundary lies between May 20 (金牛座) and May 21
        // (双子座).
        assertEquals("金牛座", JsonUtils.getConstellation(5, 20));
        assertEquals("双子座", JsonUtils.getConstellation(5, 21));
        assertEquals("摩羯座", JsonUtils.getConstellation(12, 25));
        // 3725 s = 1 h, 2 min and 5 s, each part padded to two digits.
        assertEquals("01:02:05", JsonUtils.formatDuration(3725));
    }

    @Test
    public void ticketCountsShortenFromTenThousand() {
        // Counts below 10000 stay plain. From 10000 they are divided by 10000: exactly 10000 gives
        // 1万 with no decimals, and 12345 gives 1.2345, shown with two decimals as 1.23.
        assertEquals("9999", JsonUtils.formatTicket(9999));
        assertEquals("1万", JsonUtils.formatTicket(10000));
        assertEquals("1.23万", JsonUtils.formatTicket(12345));
    }

    @Test
    public void serverValuesThatAreNoNumberOrNoJsonReadAsZeroOrNull() {
        // parseIntSafe trims spaces but gives 0 for a decimal, an empty string or null.
        // parseNumber accepts 12.5 and keeps only 12. fromJson gives null for a non-JSON body such
        // as HTML, and an unparsable date gives an empty string.
        assertEquals(12, JsonUtils.parseIntSafe("12"));
        assertEquals(7, JsonUtils.parseIntSafe(" 7 "));
        assertEquals(0, JsonUtils.parseIntSafe("12.5"));
        assertEquals(0, JsonUtils.parseIntSafe(""));
        assertEquals(0, JsonUtils.parseIntSafe(null));
        assertEquals(12, JsonUtils.parseNumber("12.5"));
        assertEquals(0, JsonUtils.parseNumber("abc"));
        assertEquals("10003", JsonUtils.fromJson("{\"uid\":\"10003\"}", UserInfo.class).uid);
        assertNull(JsonUtils.fromJson("<html>", UserInfo.class));
        assertEquals("", JsonUtils.dateToTimestamp("not a date"));
    }

    @Test
    public void colonsAndLineBreaksInNicknames() {
        BigGiftDanmakuModel gift = new BigGiftDanmakuModel();
        gift.setUser_nickname("A:B");
        gift.setAnchor_nickname("Bo");
        gift.setIncreaseNum("3");
        gift.setGiftTitle("Rose");
        // A colon inside the sender's nickname is kept whole; the builder itself adds " : " after
        // the nickname, then the anchor, the count and the gift title.
        assertEquals("A:B : 给Bo送了3个Rose", GiftDanmakuTextBuilder.getInstance().buildGiftText(gift).toString());
        // Text holding line breaks counts as restricted.
        assertTrue(JsonUtils.containsRestrictedChars("a\nb\nc"));
    }
}
