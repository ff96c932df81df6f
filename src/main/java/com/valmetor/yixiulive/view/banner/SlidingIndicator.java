/*
 * Draws page dots centred in the view and moves a highlight along them as a ViewPager reports
 * scrolling. It must be registered as the pager's page change listener and be given the page count
 * through setCount. position is fractional, so the highlight can sit between two dots in the
 * middle of a swipe.
 */
package com.valmetor.yixiulive.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page, with a highlighted dot that slides along as the pager scrolls.
 */
public class SlidingIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    /**
     * Page index of the highlight, fractional while scrolling: 1.5 is halfway between dots 1 and
     * 2.
     */
    private float position;

    public SlidingIndicator(Context context) {
        this(context, null);
    }

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 12 * density;
        normalPaint.setColor(0x66FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void setCount(int count) {
        this.count = count;
        // A new count puts the highlight back on the first dot.
        this.position = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the dot of the given page.
     */
    public void setSelected(int index) {
        this.position = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One spacing slot per dot, and a height of four radii so the dots have room above and
        // below.
        int width = (int) (count * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        // Centres the row: with width 200, 5 dots and spacing 24, start is (200 - 120) / 2 + 12 =
        // 52, giving dots at 52, 76, 100, 124 and 148.
        float start = (getWidth() - count * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * spacing, cy, radius, normalPaint);
        }
        canvas.drawCircle(start + position * spacing, cy, radius, selectedPaint);
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
        // Only pages before the last move the highlight, so it never slides beyond the last dot;
        // onPageSelected still sets it on the last page.
        if (count > 0 && page < count - 1) {
            position = page + offset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int page) {
        setSelected(page);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
