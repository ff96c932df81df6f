/*
 * Pads a FrameLayout by the bottom system-window inset while keeping the padding set in XML or
 * code separate from the inset part. Insets arrive through onApplyWindowInsets on API 20 and above
 * or fitSystemWindows on older releases; both feed updateSystemInsets. That method strips the
 * previous inset from the current padding and re-adds the new one through the overridden
 * setPadding. Nothing changes unless fitsSystemWindows is on, and it is switched off below KitKat.
 */
package com.library.framework.view;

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

public class FitsNaviBarFrameLayout extends FrameLayout {

    private static final int transparentColor = Color.parseColor("#00000000");
    private static final String TAG = FitsNaviBarFrameLayout.class.getSimpleName();
    /**
     * Inset part of the current padding; setPadding adds it to every request, so getPadding values
     * include it.
     */
    private Rect systemInsets = new Rect();
    private Rect paddingRect = new Rect();
    private Paint scrimPaint;

    public FitsNaviBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs, 0, 0);
    }

    public FitsNaviBarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize(context, attrs, defStyleAttr, 0);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // With fitsSystemWindows off, updateSystemInsets returns false and insets get the default
        // handling.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewCompat.setFitsSystemWindows(this, false);
        }

        scrimPaint = new Paint();
        scrimPaint.setDither(true);
        scrimPaint.setAntiAlias(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrimPaint.setColor(0);
        } else {
            scrimPaint.setColor(transparentColor);
        }
    }

    /**
     * Asks for a fresh inset pass on attach, so padding is set even if insets were dispatched
     * before this view joined the window.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ViewCompat.getFitsSystemWindows(this)) {
            ViewCompat.requestApplyInsets(this);
        }
    }

    /**
     * When handled, the insets are returned unconsumed, so other views can still apply them.
     */
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                && this.updateSystemInsets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()) ? insets : super.onApplyWindowInsets(insets);
    }

    protected boolean fitSystemWindows(Rect rect) {
        // Returning false reports the insets as not consumed to the older dispatch path.
        return this.updateSystemInsets(rect.left, rect.top, rect.right, rect.bottom) ? false : super.fitSystemWindows(rect);
    }

    protected boolean updateSystemInsets(int left, int top, int right, int bottom) {
        if (ViewCompat.getFitsSystemWindows(this)) {
            // Current padding minus the old inset recovers the user padding. Example: bottom
            // padding 8 with no inset, then a 48 inset gives 56; a later 40 inset gives 56 - 48 +
            // 40 = 48.
            this.paddingRect.set(this.getPaddingLeft() - this.systemInsets.left,
                    this.getPaddingTop() - this.systemInsets.top,
                    this.getPaddingRight() - this.systemInsets.right,
                    this.getPaddingBottom() - this.systemInsets.bottom);
            // Only the bottom inset is kept; left, top and right arrive but are dropped.
            this.systemInsets.set(0, 0, 0, bottom);
            this.setPadding(this.paddingRect.left, this.paddingRect.top, this.paddingRect.right, this.paddingRect.bottom);
            return true;
        } else {
            return false;
        }
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        // systemInsets is null while the superclass constructor runs, before field initializers,
        // so such calls pass through unchanged.
        if (systemInsets == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            super.setPadding(systemInsets.left + left, systemInsets.top + top, systemInsets.right + right, systemInsets.bottom + bottom);
        }
    }

}
