/*
 * Detects soft keyboard show and hide by registering itself as a global layout listener on the
 * given view's tree observer. On every layout pass it compares the root view height with the
 * window's visible display frame. A gap above 100 pixels while hidden marks the keyboard shown and
 * passes the gap as its height to each callback. A gap below 100 while shown marks it hidden.
 * Callbacks run in the order they were added, only when the state changes, and null entries are
 * skipped.
 */
package com.valmetor.yixiulive.view.mv;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Listener to detect whether the soft keyboard is shown or hidden.
 * <p>
 * 监听了根布局的全局观察者然后做绘制边界的对比判断计算软键盘显示还是隐藏
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;

    private int keyboardHeight;
    /**
     * Last known state; starting with true means the first reported change is a hide, not a show.
     */
    private boolean keyboardVisible;

    private final List<VisibilityCallback> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(View rootView, boolean keyboardVisible) {
        this.rootView = rootView;
        this.keyboardVisible = keyboardVisible;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: root height 1920 with a visible frame from 0 to 1080 gives 840, which is
        // reported as the keyboard height. A gap of exactly 100 matches neither branch and leaves
        // the state unchanged.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            onKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            onKeyboardHidden();
        }
    }

    public void addListener(VisibilityCallback listener) {
        listeners.add(listener);
    }

    private void onKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (VisibilityCallback listener : listeners) {
            if (listener != null) listener.onShown(keyboardHeight);
        }
    }

    private void onKeyboardHidden() {
        for (VisibilityCallback listener : listeners) {
            if (listener != null) listener.onHidden();
        }
    }

    /**
     * Callback for keyboard visibility changes.
     */
    public interface VisibilityCallback {
        /**
         * Called when the keyboard is shown.
         *
         * @param keyboardHeight The height of the keyboard in pixels.
         */
        void onShown(int keyboardHeight);

        /**
         * Called when the keyboard is hidden.
         */
        void onHidden();
    }
}
