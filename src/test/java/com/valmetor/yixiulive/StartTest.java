package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tencent.TIMCustomElem;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.fragment.FamilyDialogFragment;
import com.valmetor.yixiulive.live.upload.ImLoginManager;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.login.ChooseLoginFragment;
import com.valmetor.yixiulive.login.LoginActivity;

import stubserver.ApiServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start sequence from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Set before each test, and user() reads its live state, so a property added there is what the
     * endpoints answer with next.
     */
    private static ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIns.server();
    }

    /**
     * Linear search of the live users array by uid string. It returns the stored object itself,
     * not a copy, so changes made to it reach the server. An unknown uid fails the test instead of
     * returning null.
     */
    private static JsonObject user(String uid) throws Exception {
        for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /**
     * Casts the current activity to FragmentActivity, so a plain Activity throws here. It matches
     * any attached support fragment that is an instance of the class, subclasses included.
     */
    private static boolean shows(AppRunner app, Class<?> fragment) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream().anyMatch(fragment::isInstance);
    }

    @Test
    public void withoutAStoredUserTheStartReachesChooseLogin() throws Exception {
        AppRunner app = new AppRunner().launch(8);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertTrue(shows(app, ChooseLoginFragment.class));
    }

    @Test
    public void withAStoredUserTheStartReachesTheHomeTabAndItsStartWork() throws Exception {
        // Logs in the first seed account over the real ApiClient before launch, so the start finds
        // a stored user.
        StandIns.storeUser("13800000001", "secret1");
        // A GPS fix stamped with the current time; the lng check below shows the start sent it to
        // the server's user 10001.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.5);
        here.setLatitude(30.25);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // the IM stand-in lives for the JVM: start with 10001 logged out and outside the broadcast group
        TIMManager.getInstance().login("10001", "sig", null);
        TIMGroupManager.getInstance().quitGroup("@TGS#broadcast", null);
        TIMManager.getInstance().logout(null);
        // Pairs with the IM logout just above, so the getLoginUser check can only pass if the
        // start logs in to IM.
        ImLoginManager.getInstance().endLogin();
        AppRunner app = new AppRunner().launch(8);
        assertEquals(MainActivity.class, app.current().getClass());
        // The home list's first room as rendered: the nickname and the viewer count text, joined
        // by a newline in the screen text.
        assertTrue(app.screenText().contains("小明\n128人在看"));
        assertEquals(120.5, user("10001").get("lng").getAsDouble(), 0.001);
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        assertEquals("礼物", GiftCacheManager.getInstance().loadGiftList().gift_list.get(0).assort_name);
        // a member of the broadcast group may send to it
        AtomicReference<Object> sent = new AtomicReference<>();
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{}".getBytes());
        msg.addElement(elem);
        // onError stores the Integer code and onSuccess the message, so one reference both ends
        // the wait and tells which callback ran.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#broadcast").sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                sent.set(code);
            }

            @Override
            public void onSuccess(TIMMessage m) {
                sent.set(m);
            }
        });
        StandIns.await(() -> sent.get() != null);
        assertTrue(sent.get() instanceof TIMMessage);
    }

    @Test
    public void aLogoutFromTheServerForcesALoginAgain() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        AppRunner app = new AppRunner().launch(0); // launch resets the server: the case is set after it
        // Added after launch(0) and before run(8), so the flag is already in the state when the
        // running start's requests reach the server.
        user("10001").addProperty("logout", 1);
        app.run(8);
        assertEquals(LoginActivity.class, app.current().getClass());
        // getBooleanExtra defaults to false, so a login screen opened without the extra fails this
        // check.
        assertTrue(app.current().getIntent().getBooleanExtra("extra-args-login", false));
        assertNull(HkApplication.getInstance().getCurrentUser());
    }

    @Test
    public void aUserWithoutAFamilyGetsTheFamilyDialogThatStays() throws Exception {
        StandIns.storeUser("13800000002", "secret2");
        AppRunner app = new AppRunner().launch(8);
        assertTrue(app.screenText().contains("阿杰"));
        // Backing out of the family dialog must not dismiss it: after a second of app time the
        // fragment is still attached and the dialog still showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        app.run(1);
        assertTrue(shows(app, FamilyDialogFragment.class) && ShadowDialog.getLatestDialog().isShowing());
    }
}
