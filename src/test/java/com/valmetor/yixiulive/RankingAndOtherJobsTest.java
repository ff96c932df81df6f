package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.H5Activity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.RankingActivity;
import com.valmetor.yixiulive.activity.TaskActivity;
import com.valmetor.yixiulive.fragment.RankingConsumeFragment;
import com.valmetor.yixiulive.fragment.RankingHostFragment;
import com.valmetor.yixiulive.fragment.RankingMonthFragment;
import com.valmetor.yixiulive.fragment.RankingWeekStarFragment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Rankings, daily sign-in, the golden-egg game, in-app web pages and the app update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingAndOtherJobsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void storeUser() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        server = StandIns.server();
    }

    /** The texts a fragment of the current screen shows, in layout order. */
    private String texts(Class<? extends Fragment> type) {
        Fragment f = find(((FragmentActivity) app.current()).getSupportFragmentManager(), type);
        if (f == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        StringBuilder sb = new StringBuilder();
        collect(f.getView(), sb);
        return sb.toString();
    }

    /** The first fragment of that type in the manager or, depth first, in its fragments' child managers. */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** The ranking screen shows the week-star boards, the top spenders and the top anchors of the day and of the month. */
    @Test
    public void viewTheRankings() throws Exception {
        app = new AppRunner().launch(8).tap("rl_rank").run(2);
        assertEquals(RankingActivity.class, app.current().getClass());
        String stars = texts(RankingWeekStarFragment.class);
        assertTrue(stars, stars.contains("本周玫瑰排名\n") && stars.contains("小明\n15\n"));
        app.tap("粉丝").run(1);
        String fans = texts(RankingConsumeFragment.class);
        assertTrue(fans, fans.indexOf("小明") < fans.indexOf("小红"));
        app.tap("主播").run(1);
        String hosts = texts(RankingHostFragment.class);
        assertTrue(hosts, hosts.contains("阿杰") && hosts.indexOf("阿杰") < hosts.indexOf("小明"));
        app.tap("月榜").run(1);
        String month = texts(RankingMonthFragment.class);
        assertTrue(month, month.contains("阿杰") && month.contains("鱼丸：15")); // 小明's gifts of the last 30 days
    }

    /** Signing in on the task screen gives the first day's prize (5 diamonds) on the server, and the dialog names it. */
    @Test
    public void signInForTheDailyPrize() throws Exception {
        app = new AppRunner().launch(8).tap("我的").run(2).swipe("hk_view_pager", "up").tap("tvSign");
        assertEquals(TaskActivity.class, app.current().getClass());
        app.tap("tvSign").run(1);
        JsonObject me = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(505, me.get("diamonds").getAsInt());
        assertEquals(1, me.get("sign_in_times").getAsInt());
        assertTrue(app.screenText().contains("恭喜获得鱼丸+5\n完成"));
        assertTrue(app.tap("完成").run(1).screenText().contains("已领取"));
    }

    /** A second sign-in the same day is refused: a toast, and no second prize. */
    @Test
    public void signingInTwiceADayGivesNoSecondPrize() throws Exception {
        app = new AppRunner().launch(8).tap("我的").run(2).swipe("hk_view_pager", "up").tap("tvSign").tap("tvSign").tap("完成");
        app.tap("tvSign").run(1);
        assertEquals("今天已签过", ShadowToast.getTextOfLatestToast());
        assertEquals(505, server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("diamonds").getAsInt());
    }

    /** In a room whose config enables the golden-egg game, its button opens the game's page. */
    @Test
    public void openTheGoldenEggGameInARoom() throws Exception {
        enterRoom("1");
        app.tap("iv_privilege").run(1);
        assertEquals(H5Activity.class, app.current().getClass());
        assertEquals("http://web.live.example/zajindan.html", app.current().getIntent().getStringExtra("h5_url"));
    }

    /** Without the game in the room config, the room shows no golden-egg button. */
    @Test
    public void aRoomWithoutTheGameHasNoGoldenEggButton() throws Exception {
        enterRoom("0");
        View button = app.root().findViewById(R.id.iv_privilege);
        assertTrue(button != null && !button.isShown());
    }

    /** Starts the app, sets the room config's golden-egg flag and enters 阿杰's room from the home list. */
    private void enterRoom(String zajindan) throws Exception {
        app = new AppRunner().launch(8);
        server.state().getAsJsonObject("room_config").addProperty("zajindan", zajindan);
        app.tap("阿杰").run(1);
        app.tap("同意");
        StandIns.await(() -> app.current() instanceof LivePlayActivity);
        app.run(4);
    }

    /** Tapping the start advertisement opens its page in the in-app browser. */
    @Test
    public void tapTheStartAdToOpenItsPage() throws Exception {
        app = new AppRunner().launch(0.5);
        while (app.find("sdv_advertisement") == null) {
            app.run(0.2);
        }
        app.run(0.5).tap("sdv_advertisement").run(2);
        assertEquals(BrowserActivity.class, app.current().getClass());
        WebView web = (WebView) app.find("wv_browser");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://web.live.example/ad.html"));
    }

    /** Signed out, the agreement link of the login choice opens the user agreement in the in-app browser. */
    @Test
    public void theAgreementLinkOpensTheUserAgreement() throws Exception {
        HkApplication.getInstance().deleteUser();
        app = new AppRunner().launch(8);
        app.taplink("《用户协议》").run(1);
        assertEquals(BrowserActivity.class, app.current().getClass());
        assertEquals("http://web.example/doc/ua.html", shadowOf((WebView) app.find("wv_browser")).getLastLoadedUrl());
    }

    /**
     * A newer version is downloaded on Wi-Fi at start; at the next start the app offers to install it, and
     * the downloaded APK, not signed like this app, is refused: deleted, not installed.
     */
    @Test
    public void aNewerVersionIsOfferedAndAnApkNotSignedLikeThisAppIsRefused() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HttpServer apkServer = serveUnsignedApk();
        String link = "http://127.0.0.1:" + apkServer.getAddress().getPort() + "/app.apk";
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "2.apk");
        for (int start = 1; start <= 2; start++) {
            app = new AppRunner().launch(1);
            newestVersion("2", link);
            app.run(7);
            StandIns.await(apk::exists);
        }
        assertTrue(app.screenText().contains("已下载完成，是否确定更新"));
        app.find("confirm_button").performClick();
        assertFalse(apk.exists());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(started == null || !Intent.ACTION_VIEW.equals(started.getAction()));
        apkServer.stop(0);
    }

    /** An update that must be taken at once ("0") whose download fails closes its progress and offers the update again. */
    @Test
    public void aFailedUpdateDownloadOffersTheUpdateAgain() throws Exception {
        HttpServer apkServer = serveUnsignedApk();
        app = new AppRunner().launch(1);
        newestVersion("0", "http://127.0.0.1:" + apkServer.getAddress().getPort() + "/none.apk"); // not served: 404
        app.run(7).tap("confirm_button").run(2);
        assertTrue(app.screenText().contains("发现新版本，请下载更新"));
        apkServer.stop(0);
    }

    /** The server's newest version, with its download link. */
    private void newestVersion(String number, String link) {
        JsonObject version = new JsonObject();
        version.addProperty("version", number);
        version.addProperty("desc", "修复了一些问题");
        version.addProperty("link", link);
        version.addProperty("relogin", "0");
        server.state().add("version", version);
    }

    /** Serves the app's own resource package (an APK of this package, unsigned) from a local HTTP server. */
    private static HttpServer serveUnsignedApk() throws Exception {
        Properties config = new Properties();
        config.load(RankingAndOtherJobsTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        byte[] bytes = Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        return http;
    }
}
