/*
 * Pads a FrameLayout by all four system-window insets and paints a scrim over the top inset,
 * keeping XML or code padding separate from the inset part. onApplyWindowInsets on API 20 and
 * above, or fitSystemWindows on older releases, hands the insets to updateSystemInsets. That
 * method strips the previous insets from the current padding and re-adds the new ones through the
 * overridden setPadding. dispatchApplyWindowInsets passes the insets to children and returns them
 * unchanged. Nothing is applied unless fitsSystemWindows is on, which is forced off below KitKat.
 */
package com.library.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FitsSystemWindowsFrameLayout extends FrameLayout {

    /**
     * Drawn only below Lollipop; from Lollipop on the paint color is 0, leaving the band
     * transparent.
     */
    private static final int scrimColor = Color.parseColor("#66000000");
    private static final String TAG = FitsSystemWindowsFrameLayout.class.getSimpleName();
    /**
     * All four insets currently added to the padding; setPadding adds them to every request.
     */
    private Rect systemInsets = new Rect();
    private Rect paddingRect = new Rect();
    private Paint scrimPaint;

    public FitsSystemWindowsFrameLayout(@NonNull Context context) {
        super(context);
        this.initialize(context, null, 0, 0);
    }

    public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs, 0, 0);
    }

    public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitsSystemWindowsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // With the flag off, updateSystemInsets returns false and older releases keep the default
        // inset handling.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewCompat.setFitsSystemWindows(this, false);
        }

        scrimPaint = new Paint();
        scrimPaint.setDither(true);
        scrimPaint.setAntiAlias(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrimPaint.setColor(0);
        } else {
            scrimPaint.setColor(scrimColor);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach an inset pass is requested, so the padding reflects the current window.
        if (ViewCompat.getFitsSystemWindows(this)) {
            ViewCompat.requestApplyInsets(this);
        }
    }

    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                && this.updateSystemInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom())
                ) {
            return insets;
        } else {
            return super.onApplyWindowInsets(insets);
        }
    }

    protected boolean fitSystemWindows(Rect rect) {
        return this.updateSystemInsets(rect.left, rect.top, rect.right, rect.bottom) ? false : super.fitSystemWindows(rect);
    }

    protected boolean updateSystemInsets(int left, int top, int right, int bottom) {
        if (ViewCompat.getFitsSystemWindows(this)) {
            // Old insets come off the current padding to recover the user padding: left 16 with an
            // old left inset of 0 and a new one of 48 becomes 64.
            this.paddingRect.set(this.getPaddingLeft() - this.systemInsets.left,
                    this.getPaddingTop() - this.systemInsets.top,
                    this.getPaddingRight() - this.systemInsets.right,
                    this.getPaddingBottom() - this.systemInsets.bottom);
            // Every side is kept, so each edge's padding grows by its own inset.
            this.systemInsets.set(left, top, right, bottom);
            this.setPadding(this.paddingRect.left, this.paddingRect.top, this.paddingRect.right, this.paddingRect.bottom);
            return true;
        } else {
            return false;
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (ViewCompat.getFitsSystemWindows(this)) {
            // Fills from the left inset to the width minus the right inset, down to the top inset,
            // e.g. 0..1080 by 0..72 when the side insets are 0.
            canvas.drawRect(systemInsets.left, 0, getWidth() - systemInsets.right, systemInsets.top, scrimPaint);
        }
    }

    @Override
    public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        // Null only during the superclass constructor, before field initializers run, so those
        // calls use the values as given.
        if (systemInsets == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            super.setPadding(systemInsets.left + left, systemInsets.top + top, systemInsets.right + right, systemInsets.bottom + bottom);
        }
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
        }
        // The super call hands the insets to children, and the original object is returned
        // whatever they consume, so the caller sees the insets as received.
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }
}
