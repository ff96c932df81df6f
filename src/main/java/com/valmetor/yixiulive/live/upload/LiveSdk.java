package com.valmetor.yixiulive.live.upload;

import android.content.Context;

import com.tencent.TIMManager;

/**
 * Sets up the IM SDK once per process, before the first IM login.
 */
public class LiveSdk {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void init(Context context) {
        if (!initialized) {
            TIMManager.getInstance().init(context.getApplicationContext());
            initialized = true;
        }
    }
}
