package com.valmetor.yixiulive;

import android.os.SystemClock;

/**
 * The app under the host (Robolectric takes Test + the manifest's application): one clock for the app and the API
 * server stand-in. Their packages are instrumented (robolectric.properties), so their System.currentTimeMillis reads
 * the host's clock, the one the runner steps; it starts here at today's wall-clock time, not at the host's 1970.
 */
public class TestHkApplication extends HkApplication {

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        super.onCreate();
    }
}
