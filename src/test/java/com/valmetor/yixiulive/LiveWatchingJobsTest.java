package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Live watching jobs (jobs.md §4, 13-18), each from the app's start with a stored user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveWatchingJobsTest {

    private AppRunner app;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // the host creates manifest providers
        StandIns.storeUser("13800000001", "secret1");
        app = new AppRunner().launch(8);
    }

    /** Taps the list item that shows the text (the item view takes the click, not its text). */
    private void tapItem(String text) throws InterruptedException {
        View view = app.find(text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.run(1);
    }

    @Test
    public void enterAndWatchALiveRoom() throws Exception {
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        tapItem("阿杰");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        app.tap("同意");
        app.run(3);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        System.out.println("=== frags " + ((android.support.v4.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments());
        System.out.println("=== dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
