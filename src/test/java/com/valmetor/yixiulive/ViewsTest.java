package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;
import com.valmetor.yixiulive.activity.LiveNotifyActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.login.LoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubserver.ApiServer;

/** The shared views as the app's own screens use them, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewsTest {

    private AppRunner app;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = StandIns.server();
    }

    private void startAsXiaoming() throws Exception {
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    /**
     * One vertical gesture at the view's horizontal centre, in the view's own coordinates, because
     * events go straight to dispatchTouchEvent. DOWN comes at fromY, then ten MOVEs 16 ms apart,
     * each adding a tenth of the distance, then UP at toY 200 ms after DOWN. For example, 100 to
     * 600 moves 50 px per step.
     */
    private void drag(View view, float fromY, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
        app.run(0.2);
    }

    /** The shown view with the id (a layout may hold a hidden one with the same id first). */
    private static View shown(View view, int id) {
        // Depth-first in child index order. A view with the id that is not shown is skipped, but
        // its children are still searched, and the first shown match wins.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's clock run until the condition holds (layout passes need the clock to move). */
    private void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 steps of 0.2 s, about 20 s of app time; after that a condition that still
        // fails makes the test fail instead of looping.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            app.run(0.2);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Adds live rooms to the server and pulls the home list down, so that it reloads them. */
    private SmartRefreshLayout addRoomsAndRefresh(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // deepCopy is needed so that setting vid and viewers does not change the seed's second
            // room itself. With count 1 the added room gets vid 20010 and 70 viewers, the text the
            // refresh test waits for.
            JsonObject video = server.state().getAsJsonArray("videos").get(1).getAsJsonObject().deepCopy();
            video.addProperty("vid", String.valueOf(20010 + i));
            video.addProperty("viewers", 70 + i);
            server.state().getAsJsonArray("videos").add(video);
        }
        SmartRefreshLayout layout = (SmartRefreshLayout) app.find("fling_layout");
        // A downward pull from y 100 to 600 starts the layout's refresh, which reloads the list
        // from the changed state.
        drag(layout, 100, 600);
        return layout;
    }

    private static RefreshState state(SmartRefreshLayout layout) {
        // The layout's current refresh state is read from a private field named state.
        return ReflectionHelpers.getField(layout, "state");
    }

    @Test
    public void tabBarTurnsTheMainPages() throws Exception {
        startAsXiaoming();
        ViewPager pager = (ViewPager) app.find("hk_view_pager");
        // Tapping the tab's label moves the pager to page 1 and marks that label selected.
        app.tap("附近");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(app.find("附近").isSelected());
        app.tap("首页");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void expiredLoginDialogConfirmLogsOut() throws Exception {
        startAsXiaoming();
        // The expired-login broadcast is sent from the current activity; the dialog it raises is
        // read from the screen text.
        app.current().sendBroadcast(new Intent("bd_sxb_exit"));
        app.run(1);
        assertTrue(app.screenText().contains("登录失效"));
        app.tap("tv_confirm_ok").run(1);
        assertNull(HkApplication.getInstance().getCurrentUser());
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void upgradeDialogCancelQuits() throws Exception {
        startAsXiaoming();
        MainActivity main = (MainActivity) app.current();
        main.sendBroadcast(new Intent("force_update"));
        app.run(1);
        assertTrue(app.screenText().contains("应用需要被升级才能继续使用！"));
        // performClick is used on the cancel view; the test passes only if this finishes
        // MainActivity.
        app.find("tv_confirm_cancel").performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeBannerPagesByItself() throws Exception {
        startAsXiaoming();
        addRoomsAndRefresh(6);   // the banner row comes after the 7th room
        RecyclerView list = (RecyclerView) app.find("pull_recycler_view");
        // Waits for the six added rooms to be bound, so that position 7 exists for the scroll that
        // brings the banner row into layout.
        until(() -> list.getAdapter().getItemCount() > 8);
        list.scrollToPosition(7);
        app.run(0.5);
        // Search from the root for a shown ViewPager with that id, because a hidden one with the
        // same id may come first.
        ViewPager banner = (ViewPager) shown(app.root(), R.id.viewPager);
        until(() -> banner.getAdapter() != null);   // the banners come in their own answer, maybe after the rooms
        int first = banner.getCurrentItem();
        // 3.5 s of app time with no touch; any change of the current page shows the banner paging
        // on its own.
        app.run(3.5);
        assertNotEquals(first, banner.getCurrentItem());
    }

    @Test
    public void homeListPullsToRefreshAndLoadsMore() throws Exception {
        startAsXiaoming();
        SmartRefreshLayout layout = addRoomsAndRefresh(1);
        // Waits both for the pull to finish and for the added room's text, so the list holds the
        // refreshed data before it is counted.
        until(() -> state(layout) == RefreshState.None && app.screenText().contains("70人在看"));
        RecyclerView list = (RecyclerView) app.find("pull_recycler_view");  // the seed's rooms fill more than a screen
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        app.run(0.5);
        // An upward drag from 600 to 50 at the list's end starts load-more.
        drag(layout, 600, 50);
        // Either state is accepted, because the answer may already have arrived by the time the
        // 0.2 s step in drag ends.
        assertTrue(state(layout) == RefreshState.Loading || state(layout) == RefreshState.LoadFinish);
        until(() -> state(layout) == RefreshState.None);
        app.run(0.5);
        assertEquals(rows, list.getAdapter().getItemCount());   // past the last page, page 0 lists the rooms again
    }

    @Test
    public void liveNotifyRowsBindAndTheirSwitchSavesThatAnchor() throws Exception {
        startAsXiaoming();
        app.current().startActivity(new Intent(app.current(), LiveNotifyActivity.class));
        app.run(1);
        StandIns.await(() -> app.screenText().contains("每晚八点唱歌"));
        app.touch("sbState"); // 阿杰's row, the only one
        // follows index 1 is the row just switched, and its notify field is stored as the string
        // "0".
        StandIns.await(() -> "0".equals(server.state().getAsJsonArray("follows").get(1).getAsJsonObject().get("notify").getAsString()));
    }

    @Test
    public void aChatDanmakuIsShownInTheRoom() throws Exception {
        startAsXiaoming();
        // Entering 阿杰's room from the home list needs a tap on the agreement dialog's 同意 button.
        app.tap("阿杰").tap("同意");
        StandIns.await(() -> app.current() instanceof LivePlayActivity);
        app.run(3);
        DanmakuView view = (DanmakuView) app.current().findViewById(R.id.sv_danmaku);
        TIMTextElem text = new TIMTextElem();
        text.setText("{\"cmdID\":1101,\"uid\":\"10002\",\"nickname\":\"小红\",\"message\":\"弹幕来了\",\"level\":2}");
        // Delivered as the IM server would send it, from user 10002 to the room's group, with the
        // message as JSON text.
        TIMManager.deliverFromServer(TIMConversationType.Group, "@TGS#room20002", "10002", null, null, text);
        app.run(3);
        // The DanmakuView's private danmakus list; the first item's text is the sender's nickname
        // and the message, joined by a colon.
        List<BaseDanmaku> shown = ReflectionHelpers.getField(view, "danmakus");
        assertEquals("小红:弹幕来了", shown.get(0).text.toString());
    }
}
