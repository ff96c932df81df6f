package com.valmetor.yixiulive;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomExtrasJobsTest {

    private AppRunner enter(String phone, String password, String anchor) throws Exception {
        StandIns.storeUser(phone, password);
        AppRunner app = new AppRunner().launch(8);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        View name = app.find(anchor);
        while (!name.hasOnClickListeners()) {
            name = (View) name.getParent();
        }
        name.performClick();
        app.run(1);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        if (app.find("同意") != null) {
            app.tap("同意");
        }
        app.run(5);
        System.out.println("=== " + app.current() + "\n" + app.screenText());
        return app;
    }

    @Test
    public void explore() throws Exception {
        AppRunner app = enter("13800000001", "secret1", "阿杰");
        android.support.v4.app.FragmentActivity a = (android.support.v4.app.FragmentActivity) app.current();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            System.out.println("F " + f + " " + f.getChildFragmentManager().getFragments());
        }
        java.util.concurrent.atomic.AtomicReference<Object> r = new java.util.concurrent.atomic.AtomicReference<>();
        com.valmetor.yixiulive.api.ApiClient.addToQueue(com.valmetor.yixiulive.api.ApiClient.getInstance().getVideoConfig("", "20002", "10001", new com.valmetor.yixiulive.api.ApiListener() {
            public void onResponse(Object o) { r.set(o); }
            public void onErrorResponse(com.android.volley.VolleyError e) { r.set(e); }
        }));
        StandIns.await(() -> r.get() != null);
        System.out.println("R " + r.get());
        System.out.println("T " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("D " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
