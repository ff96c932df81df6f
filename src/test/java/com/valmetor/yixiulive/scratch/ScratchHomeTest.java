package com.valmetor.yixiulive.scratch;

import com.android.volley.VolleyError;
import com.valmetor.yixiulive.StandIns;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
    @Test
    public void rank() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        StandIns.storeUser("13800000001", "secret1");
        com.valmetor.yixiulive.AppRunner app = new com.valmetor.yixiulive.AppRunner().launch(8);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.tap("rl_rank");
        app.run(2);
        System.out.println("SCREEN " + app.screenText());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    public void weekly() throws Exception {
        StandIns.server();
        AtomicReference<Object> r = new AtomicReference<>();
        ApiClient.addToQueue(ApiClient.getInstance().getWeeklyGift("10001", new ApiListener() {
            public void onResponse(Object o) { r.set(o); }
            public void onErrorResponse(VolleyError e) { e.printStackTrace(); r.set(e + " " + (e.networkResponse == null ? "" : new String(e.networkResponse.data))); }
        }));
        StandIns.await(() -> r.get() != null);
        System.out.println("RESULT " + r.get());
    }
}
