/*
 * Starts a TabLayout scrollable and centered, then at layout time switches to fixed, fill mode
 * when the measured tabs together are narrower than the tab strip. onMeasure saves the specs so
 * onLayout can re-measure after changing mode. removeAllTabs restores the scrollable start so the
 * check runs again for the next tabs.
 */
package com.library.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class IntelligentTabLayout extends TabLayout {

    private static final int dividerColor = Color.parseColor("#ffdddddd");
    private Rect dividerRect = new Rect();
    private Paint dividerPaint;
    /**
     * Latest specs from onMeasure, reused by the re-measure in onLayout.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public IntelligentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IntelligentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        float scale = getContext().getResources().getDisplayMetrics().density;

        // Both are 10 dp in pixels, e.g. 30 at density 3.0, with the cast truncating any fraction.
        this.dividerRect.top = (int) (1 * 10 * scale);
        this.dividerRect.bottom = (int) (1 * 10 * scale);

        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setDither(true);
        this.dividerPaint.setColor(dividerColor);
        this.dividerPaint.setStrokeWidth(1);
        this.dividerPaint.setStyle(Paint.Style.STROKE);

        // Each tab set starts scrollable so onLayout can compare the tabs' natural widths before
        // deciding.
        setTabMode(MODE_SCROLLABLE);
        setTabGravity(GRAVITY_CENTER);
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        // Without this reset, a layout that was once switched to fixed would stay fixed for the
        // next tabs.
        setTabMode(MODE_SCROLLABLE);
        setTabGravity(GRAVITY_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first child is taken as the tab strip, a LinearLayout holding one view per tab.
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            if (getTabMode() == MODE_SCROLLABLE) {
                int tabItemTotalWidth = 0;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    tabItemTotalWidth += viewGroup.getChildAt(i).getMeasuredWidth();
                }
                // Example: three tabs of 200 px sum to 600, less than a 1080 px strip, so the mode
                // becomes fixed, fill. A zero total, as with no tabs, stays scrollable.
                if (tabItemTotalWidth > 0 && tabItemTotalWidth < viewGroup.getMeasuredWidth()) {
                    setTabMode(MODE_FIXED);
                    setTabGravity(GRAVITY_FILL);
                    // Re-measure with the new tab mode before laying out
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        // Runs after any switch, so children are placed using the re-measured sizes.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (getChildCount() < 1) {
        }
    }
}
