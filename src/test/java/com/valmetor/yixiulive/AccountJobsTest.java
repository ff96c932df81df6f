/*
 * Each test drives the app through AppRunner against the ApiServer stub from StandIns.server(). It
 * checks both the screen reached and the stub's JSON state, such as users, sms_code and codes. The
 * @Before step takes the stub server and cancels leftover HkToasts, so the toast checks see only
 * this test's messages. The helpers find a user record by field, type the stub's current SMS code,
 * read the HkToast text, and open the phone login or settings screens that several tests share.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmetor.yixiulive.activity.AccountSafetyActivity;
import com.valmetor.yixiulive.activity.BindPhoneActivity;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.activity.SettingActivity;
import com.valmetor.yixiulive.activity.UnbindUserActivity;
import com.valmetor.yixiulive.common.HkToastManager;
import com.valmetor.yixiulive.login.ChooseLoginFragment;
import com.valmetor.yixiulive.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.ApiServer;

/** Account jobs, and joining a family, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIns.server();
        HkToastManager.getInstance().cancelAllCloudToasts();
    }

    /**
     * This is a linear search over the stub's users array. It returns the first record whose field
     * equals the value, or null when none does, which cancelTheAccountWithAnSmsCode relies on to
     * confirm the deletion.
     */
    private JsonObject user(String key, String value) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().has(key) && value.equals(u.getAsJsonObject().get(key).getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Types the SMS code into the pin boxes of the code screen. */
    private void typeCode(AppRunner app) throws InterruptedException {
        app.type("pinview", server.state().get("sms_code").getAsString());
    }

    /** The text of the HkToast on screen. */
    private static String toast(AppRunner app) {
        // HkToast messages are found as views added to the current activity's window manager, by
        // their message_textview id. ShadowToast is used only for the system toast in
        // anInvalidPhoneNumberIsRefused.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.current().getWindowManager())).getViews()) {
            TextView message = v.findViewById(R.id.message_textview);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    private AppRunner phoneLogin() throws Exception {
        AppRunner app = new AppRunner().launch(8);
        app.tap("tvPhone");
        return app;
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        AppRunner app = phoneLogin();
        app.type("etAccount", "13800000001");
        app.type("etPassword", "secret1");
        app.tap("tv_login");
        // Time is advanced before the checks, so the move to the main screen can complete.
        app.run(3);
        assertEquals(MainActivity.class, app.current().getClass());
        assertEquals("10001", HkApplication.getInstance().getCurrentUserId());
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        AppRunner app = phoneLogin();
        app.tap("iv_regist");
        app.type("etAccount", "13900000009");
        app.type("etPassword", "newpass9");
        app.tap("tv_next");
        typeCode(app);
        app.tap("tv_confirm");
        app.run(3);
        assertEquals(MainActivity.class, app.current().getClass());
        assertEquals("newpass9", user("phone", "13900000009").get("password").getAsString());
        // The new user's uid is known only from the stub, so the signed-in user is compared with
        // the record the registration created.
        assertEquals(user("phone", "13900000009").get("uid").getAsString(), HkApplication.getInstance().getCurrentUserId());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        AppRunner app = phoneLogin();
        app.tap("tv_forget");
        app.type("etAccount", "13800000002");
        app.tap("tv_next");
        typeCode(app);
        app.tap("tv_confirm");
        app.type("etPassword1", "changed2");
        app.type("etPassword2", "changed2");
        app.tap("tv_next");
        assertEquals("changed2", user("uid", "10002").get("password").getAsString());
        // After the reset, the login flow returns to its choose-login fragment instead of signing
        // in.
        assertTrue(((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().get(0) instanceof ChooseLoginFragment);
    }

    @Test
    public void aWrongPasswordShowsTheStateMessage() throws Exception {
        AppRunner app = phoneLogin();
        app.type("etAccount", "13800000001");
        app.type("etPassword", "wrong11");
        app.tap("tv_login");
        // The text compared is what the HkToast shows for the refused login, and the user stays
        // signed out.
        assertEquals("用户名或密码错误", toast(app));
        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(HkApplication.getInstance().getCurrentUser());
    }

    @Test
    public void anInvalidPhoneNumberIsRefused() throws Exception {
        AppRunner app = phoneLogin();
        app.tap("iv_regist");
        app.type("etAccount", "12345");
        app.type("etPassword", "newpass9");
        app.tap("tv_next");
        assertEquals("输入的手机号无效", ShadowToast.getTextOfLatestToast());
        // No codes entry in the stub state means no code request reached the server.
        assertFalse(server.state().has("codes"));
    }

    @Test
    public void aCodeRequestedTooOftenIsRefusedUntilTheCountdownEnds() throws Exception {
        AppRunner app = phoneLogin();
        app.tap("tv_forget");
        app.type("etAccount", "13800000002");
        // Next on the forgot-password screen requests the first code, which starts the countdown
        // on tv_send.
        app.tap("tv_next");
        app.tap("tv_send").run(0.5); // during the countdown the label takes no tap: nothing is sent
        assertNull(toast(app));
        app.run(60); // the server's minute passes on the clock that the app reads
        // Once the countdown ends, the label shows its send text again and is tapped by that text.
        // The new countdown label then ends with the resend suffix.
        app.tap("点击发送验证码").run(0.5);
        assertEquals("验证码已发送", toast(app));
        assertTrue(((TextView) app.find("tv_send")).getText().toString().endsWith("秒后重发）"));
    }

    @Test
    public void logInWithWechatFirstBindsAPhone() throws Exception {
        // The two properties supply the third-party identity, and the finally block clears them so
        // later tests do not see them.
        System.setProperty("sharesdk.uid", "wx-openid-77");
        System.setProperty("sharesdk.nickname", "微信用户");
        try {
            AppRunner app = new AppRunner().launch(8);
            app.tap("tvWechat").run(1);
            assertEquals(BindPhoneActivity.class, app.current().getClass());
            app.type("et_input_mobile", "13900000007");
            app.tap("tv_action_verify");
            app.type("et_input_code", server.state().get("sms_code").getAsString());
            app.tap("tv_action_check").run(3);
            assertEquals(MainActivity.class, app.current().getClass());
            // The third-party id is saved on the new phone user's record as third_uid.
            assertEquals("wx-openid-77", user("phone", "13900000007").get("third_uid").getAsString());
            assertEquals(user("phone", "13900000007").get("uid").getAsString(), HkApplication.getInstance().getCurrentUserId());
        } finally {
            System.clearProperty("sharesdk.uid");
            System.clearProperty("sharesdk.nickname");
        }
    }

    private AppRunner settings() throws Exception {
        // The user is stored before launch, so the app starts signed in as that user.
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        // tap takes a visible label as well as an id name, as here and with "OK" in logOut.
        app.tap("我的").swipe("hk_view_pager", "up");
        app.tap("rivSetting");
        assertEquals(SettingActivity.class, app.current().getClass());
        return app;
    }

    @Test
    public void logOut() throws Exception {
        AppRunner app = settings();
        app.tap("tv_setting_logout");
        app.tap("OK");
        app.run(2);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getBooleanExtra("extra-args-login", false));
        assertNull(HkApplication.getInstance().getCurrentUser());
    }

    @Test
    public void cancelTheAccountWithAnSmsCode() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(8);
        app.tap("我的").swipe("hk_view_pager", "up");
        app.tap("rivUnband");
        assertEquals(UnbindUserActivity.class, app.current().getClass());
        // No send step comes before this; the typed code is whatever sms_code the stub holds.
        typeCode(app);
        app.tap("tv_confirm");
        app.run(2);
        assertEquals(LoginActivity.class, app.current().getClass());
        // The user record is gone from the stub, not just signed out locally.
        assertNull(user("uid", "10001"));
        assertNull(HkApplication.getInstance().getCurrentUser());
    }

    @Test
    public void accountSafetyShowsTheBoundPhoneAndBindPhoneSendsACode() throws Exception {
        AppRunner app = settings();
        app.tap("rl_setting_account_safety");
        assertEquals(AccountSafetyActivity.class, app.current().getClass());
        ImageView icon = (ImageView) app.find("iv_account_safety");
        // The icon is checked by the resource it was created from; because the stored user has a
        // phone, the high-safety icon is expected.
        assertEquals(R.drawable.ic_account_safety_high, shadowOf(icon.getDrawable()).getCreatedFromResId());
        app.back();
        app.tap("rl_account_safety_state");
        app.type("et_input_mobile", "13900000006");
        app.tap("tv_action_verify");
        // the code reaches the phone; submitting it (thirdRegister) needs a third-party identity this path lacks
        assertTrue(server.state().getAsJsonObject("codes").has("13900000006"));
    }

    @Test
    public void joinAFamilyOnFirstUse() throws Exception {
        StandIns.storeUser("13800000002", "secret2");
        AppRunner app = new AppRunner().launch(8);
        RecyclerView hosts = (RecyclerView) app.find("rv_host");
        // This clicks the second row of the host list; the later check expects the stub's host at
        // that position to have uid 10003.
        hosts.getChildAt(1).performClick();
        app.tap("tv_choose").run(1);
        // The choice is stored on the user's stub record as bind_anchor.
        assertEquals("10003", user("uid", "10002").get("bind_anchor").getAsString());
    }
}
