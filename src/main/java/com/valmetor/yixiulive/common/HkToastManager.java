/*
 * All queue work runs on the main looper. add posts the enqueue there, so queue and current are
 * only touched from that one thread. A non-null current means a toast is on screen or its removal
 * is pending. showNext polls the next toast, adds its view and schedules both that toast's removal
 * and the next showNext after its duration, which chains through the queue until it is empty.
 */
package com.valmetor.yixiulive.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;

/**
 * Shows the queued HkToasts one after another: each one's view is added to its window for its
 * duration, then removed, and the next one follows.
 */
public class HkToastManager {

    private static final String TAG = "HkToastManager";

    private final LinkedList<HkToast> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HkToast current;

    private static class SingletonHolder {
        private static final HkToastManager instance = new HkToastManager();
    }

    public static HkToastManager getInstance() {
        return SingletonHolder.instance;
    }

    public void add(HkToast toast) {
        handler.post(() -> {
            queue.add(toast);
            // Starts the chain only when nothing is showing; otherwise the running chain reaches
            // this toast in turn.
            if (current == null) {
                showNext();
            }
        });
    }

    private void showNext() {
        current = queue.poll();
        // An empty queue leaves current null, which lets the next add restart the chain.
        if (current == null) {
            return;
        }
        final HkToast toast = current;
        try {
            toast.getWindowManager().addView(toast.getView(), toast.getWindowManagerParams());
        } catch (Exception e) {
            Log.e(TAG, "show: " + e.toString());
        }
        handler.postDelayed(() -> {
            remove(toast);
            showNext();
        }, toast.getDuration());
    }

    private void remove(HkToast toast) {
        try {
            // Removes the view only while it is attached, so a toast whose add failed is skipped.
            if (toast.getView() != null && toast.getView().getParent() != null) {
                toast.getWindowManager().removeView(toast.getView());
            }
        } catch (Exception e) {
            Log.e(TAG, "remove: " + e.toString());
        }
    }

    // drops the queue and takes down the toast on screen
    public void cancelAllCloudToasts() {
        // Drops the pending removal and next showNext, and also any add still waiting to run, so
        // no chained call fires later.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        if (current != null) {
            remove(current);
            current = null;
        }
    }
}
