/*
 * Shows a custom toast as a translucent overlay window that takes no touch and no focus. The
 * constructor inflates the haokan_toast layout and looks up its message view. setText and
 * setDuration fill it in, and show() builds the window layout params and passes the instance to
 * the HkToastManager singleton. Getters expose the window manager, params and duration. create()
 * combines construction and setup, and cancelAllCloudToasts() forwards to the same manager.
 */
package com.valmetor.yixiulive.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * @brief: 自定义的打击提示框
 */
public class HkToast {

    public static final String TAG = "HkToast";

    /**
     * Display durations in milliseconds.
     */
    public static class Duration {
        /**
         * 1.5秒左右的Toast
         */
        public static final int VERY_SHORT = 1500;
        /**
         * 2秒左右的Toast
         */
        public static final int SHORT = 2000;
        /**
         *  在2.75秒左右
         */
        public static final int MEDIUM = 2750;
        /**
         * 在3.5秒左右
         */
        public static final int LONG = 3500;
        /**
         * 4.5秒左右
         */
        public static final int EXTRA_LONG = 4500;
    }

    /**
     * Display time in milliseconds; setDuration caps it at Duration.EXTRA_LONG.
     */
    private int mDuration = Duration.SHORT;
    // Default position of the view notification
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    // Horizontal margin.
    private int mXOffset = 0;
    // Vertical margin.
    private int mYOffset = 0;

    private LinearLayout mRootLayout;
    private TextView mMessageTextView;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private View mToastView;

    private Context mContext;

    /**
     * Set the duration of how long the view should be displayed on the screen.
     * Default value is {@link Duration#SHORT}.
     *
     * @param duration In milliseconds.
     */
    public void setDuration(final int duration) {
        // Only the upper bound is enforced. setDuration(6000) stores 4500, while zero or negative
        // values are stored unchanged.
        if (duration > Duration.EXTRA_LONG) {
            mDuration = Duration.EXTRA_LONG;
        } else {
            mDuration = duration;
        }
    }

    /**
     * Public constructor.
     *
     * @param context The context to use.
     * @throws IllegalArgumentException
     */
    @SuppressLint("InflateParams")
    public HkToast(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // Any failure while inflating or looking up views is logged and swallowed. The instance is
        // still built, but mToastView, mMessageTextView or mWindowManager may be left null.
        try {
            mContext = context;
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mToastView = inflate.inflate(R.layout.haokan_toast, null);
            mWindowManager = (WindowManager) mToastView.getContext().getSystemService(Context.WINDOW_SERVICE);

            mRootLayout = (LinearLayout) mToastView.findViewById(R.id.root_layout);
            mMessageTextView = (TextView) mToastView.findViewById(R.id.message_textview);
        } catch (Exception e) {
            Log.e(TAG, "HkToast: " + e.toString());
        }
    }

    /**
     * The view to show.
     */
    public View getView() {
        return mToastView;
    }

    public void show() {
        try {
            // The params are rebuilt on every call, so getWindowManagerParams() returns null until
            // show() has run.
            mWindowManagerParams = new WindowManager.LayoutParams();
            mWindowManagerParams.height = LayoutParams.WRAP_CONTENT;
            mWindowManagerParams.width = LayoutParams.WRAP_CONTENT;
            mWindowManagerParams.flags = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
            mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
            mWindowManagerParams.windowAnimations = R.style.JingYu_Widget_Toast;
            mWindowManagerParams.gravity = mGravity;
            mWindowManagerParams.x = mXOffset;
            // The vertical offset is fixed at 200 pixels. Under the default BOTTOM gravity, y
            // counts upward from the bottom edge.
            mWindowManagerParams.y = 200;
            // Display is handed to HkToastManager; show() itself adds no view to any window.
            HkToastManager.getInstance().add(this);
        } catch (Exception e) {
            Log.e(TAG, "show: " + e.toString());
        }

    }

    public int getDuration() {
        return mDuration;
    }

    public void setText(CharSequence s) {
        // Throws NullPointerException if inflation failed in the constructor, because
        // mMessageTextView is then null. create() catches this.
        mMessageTextView.setText(s);
    }

    public boolean isShowing() {
        // isShown() is true only while the view and all its ancestors are visible and attached to
        // a window.
        return mToastView != null && mToastView.isShown();
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public LayoutParams getWindowManagerParams() {
        return mWindowManagerParams;
    }

    public static HkToast create(Context context, CharSequence text, int duration) {
        HkToast hkToast = new HkToast(context);
        // The try block lets create() still return an instance when setText fails after a failed
        // inflation.
        try {
            hkToast.setText(text);
            hkToast.setDuration(duration);
        } catch (Exception e) {
            Log.e(TAG, "HkToast: " + e.toString());
        }
        return hkToast;
    }

    public static void cancelAllCloudToasts() {
        try {
            HkToastManager.getInstance().cancelAllCloudToasts();
        } catch (NullPointerException e) {
            Log.e(TAG, "cancelAllCloudToasts: " + e.toString());
        }
    }
}
