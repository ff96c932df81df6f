/*
 * Keeps each floating heart as a start time, a colour and a sway in a list. addHeart appends one,
 * and onDraw works out every heart's place, size and fade from its age, drops finished ones and
 * asks for another frame while any remain. The pause flag and the visibility only gate new hearts;
 * pausing, hiding and destroying also empty the list.
 */
package com.valmetor.yixiulive.view.heartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Hearts that float up from the bottom centre along a random sway, fading out, and are then
 * removed. Each is drawn where the clock puts it, frame by frame. Paused and hidden layouts add no hearts.
 */
public class HeartLayout extends RelativeLayout {
    private static final int[] COLORS = {0xFFFF4F7E, 0xFFFFB14F, 0xFF9ED7FF, 0xFF8CF5C6, 0xFFFFD36B, 0xFFB388FF};
    /**
     * Lifetime of a heart in milliseconds, a float so that age / DURATION gives a fraction.
     */
    private static final float DURATION = 2500f;

    private final Random random = new Random();
    private final List<long[]> running = new ArrayList<>(); // start time, colour, sway in pixels
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorIndex;
    private boolean paused;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    /**
     * Colours in turn, one after the other.
     */
    public int nextHeartColor() {
        // Steps before reading, so the first call gives COLORS[1], and COLORS[0] follows the last
        // one.
        colorIndex = (colorIndex + 1) % COLORS.length;
        return COLORS[colorIndex];
    }

    public void addHeart(int color) {
        // Before layout the height is 0 and a heart would have no path to travel.
        if (paused || getVisibility() != VISIBLE || getHeight() == 0) {
            return;
        }
        // Sway is up to 30% of the width either way, so with width 1000 it falls from -300 up to
        // 300; the colour is kept as a long and cast back to int when drawn, which keeps its bits.
        running.add(new long[]{SystemClock.uptimeMillis(), color, (long) ((random.nextFloat() - 0.5f) * getWidth() * 0.6f)});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        for (Iterator<long[]> it = running.iterator(); it.hasNext(); ) {
            long[] heart = it.next();
            // Age as a fraction: a heart 1250 ms old has t = 0.5.
            float t = (now - heart[0]) / DURATION;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            // The sway is 0 at both ends and full at t = 0.5, while y climbs from the bottom edge
            // to 20% of the height, reaching 60% at t = 0.5.
            float x = getWidth() / 2f + (float) Math.sin(t * Math.PI) * heart[2], y = getHeight() * (1f - 0.8f * t);
            // Grows from 0.4 to full size by t = 0.2 and then stays there.
            float scale = Math.min(1f, 0.4f + t * 3f);
            paint.setColor((int) heart[1]);
            paint.setAlpha((int) (255 * (1f - t)));
            canvas.save();
            canvas.scale(scale, scale, x, y);
            // Lifting by the descent puts the glyph's bottom on y.
            canvas.drawText("\u2665", x, y - paint.descent(), paint);
            canvas.restore();
        }
        if (!running.isEmpty()) {
            // Frames keep coming only while hearts remain; an empty list ends the loop.
            postInvalidateOnAnimation();
        }
    }

    public void showHearts() {
        setVisibility(VISIBLE);
    }

    public void hideHearts() {
        setVisibility(GONE);
        clearHearts();
    }

    public void onResume() {
        // Lets new hearts in again, but hearts cleared on pause don't come back.
        paused = false;
    }

    public void onPause() {
        paused = true;
        clearHearts();
    }

    public void onDestroy() {
        paused = true;
        clearHearts();
    }

    private void clearHearts() {
        running.clear();
        invalidate();
    }
}
