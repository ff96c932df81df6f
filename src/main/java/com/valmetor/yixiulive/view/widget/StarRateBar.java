/*
 * Draws starCount star outlines, fills the first full of them with a lit colour and, while
 * editable, sets full from the x position of a touch. setFull clamps the value and redraws. Touch,
 * measuring and drawing all split the width into starCount equal cells. Both values come from
 * layout attributes, with defaults of 5 stars and editable.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valmetor.yixiulive.R;

/**
 * Row of stars of which the first "full" are lit. Unless starEditable is false, a
 * tap lights the stars up to the one tapped.
 */
public class StarRateBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starCount;
    /**
     * The number of lit stars, always kept from 0 to starCount by setFull.
     */
    private int full;
    private boolean editable;

    public StarRateBar(Context context) {
        this(context, null);
    }

    public StarRateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StarRateBar);
        starCount = array.getInt(R.styleable.StarRateBar_starCount, 5);
        editable = array.getBoolean(R.styleable.StarRateBar_starEditable, true);
        array.recycle();
    }

    public void setFull(int full) {
        // Clamps the value, so 7 with five stars becomes 5 and -1 becomes 0.
        this.full = Math.max(0, Math.min(starCount, full));
        invalidate();
    }

    public int getFull() {
        return full;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, so the touch is not turned into a rating.
        if (!editable || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The tapped cell plus one; with width 200 and five stars each cell is 40, so x = 85
            // gives 2 + 1 = 3 stars. A touch left of the view gives 1 and one past the right edge
            // is clamped to starCount.
            setFull((int) (event.getX() / (getWidth() / (float) starCount)) + 1);
        }
        // Consumes the gesture, so the following MOVE events arrive and dragging changes the
        // rating.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star wants a 20 dp square, so the wanted width is starCount squares and the
        // parent's limits can shrink it.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * starCount, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) starCount;
        // The star fits the smaller of cell width and height and uses 90% of half of it, leaving a
        // small gap between stars.
        float radius = Math.min(cell, getHeight()) / 2 * 0.9f;
        for (int i = 0; i < starCount; i++) {
            // Stars before index full are lit and the rest are grey.
            paint.setColor(i < full ? 0xFFFFB400 : 0xFFDDDDDD);
            drawStar(canvas, cell * i + cell / 2, getHeight() / 2f, radius);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float radius) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting straight up, alternate between the outer
            // radius and an inner radius of 40% to form five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
