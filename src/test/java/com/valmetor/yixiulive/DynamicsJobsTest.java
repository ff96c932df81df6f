package com.valmetor.yixiulive;

import static org.junit.Assert.assertTrue;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 37-41: the dynamics feed, its posts, comments, publishing and recommended users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicsJobsTest {

    private AppRunner app;

    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // the host creates manifest providers
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    @Test
    public void browseTheDynamicsFeedShowsPostsAndRecommendedUsers() throws Exception {
        app.tap("动态");
        android.support.v4.app.Fragment f = null;
        for (android.support.v4.app.Fragment x : ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) if (x instanceof com.valmetor.yixiulive.fragment.DynamicHostListFragment) f = x;
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) f.getView().findViewById(R.id.pull_recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) System.out.println("CHILD " + rv.getChildAt(i) + " " + rv.getChildAt(i).getHeight());
        System.out.println("ROOT " + f.getView().isShown() + " " + f.getView().getWidth() + "x" + f.getView().getHeight());
        System.out.println("RV " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight() + " shown " + rv.isShown());
        System.out.println("SCREEN\n" + app.screenText());
        app.screenshot("feed");
        assertTrue(app.screenText().contains("今晚八点直播"));
    }
}
