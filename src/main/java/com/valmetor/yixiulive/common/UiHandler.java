package com.valmetor.yixiulive.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler whose messages go to a UiCallback while it is enabled; messages arriving
 * while disabled (e.g. after the owner is destroyed) are dropped.
 */
public class UiHandler {

    public interface UiCallback {
        boolean handleUiMessage(Message msg, int what, boolean enabled);
    }

    private final Handler handler;
    private volatile boolean enabled = true;

    public UiHandler(final UiCallback callback) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (enabled) {
                    callback.handleUiMessage(msg, msg.what, enabled);
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
