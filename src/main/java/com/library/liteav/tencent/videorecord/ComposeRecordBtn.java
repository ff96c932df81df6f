/*
 * Draws the record button from the recording flag alone; startRecord and pauseRecord set that flag
 * and request a redraw. All sizes come from the smaller half-dimension, so the shape stays round
 * in a non-square view.
 */
package com.library.liteav.tencent.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button: a ring with a round core while idle, a smaller rounded square while
 * recording. Clicks are handled by the screen.
 */
public class ComposeRecordBtn extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF coreRect = new RectF();
    private boolean recording;

    public ComposeRecordBtn(Context context) {
        this(context, null);
    }

    public ComposeRecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRecord() {
        recording = true;
        invalidate();
    }

    public void pauseRecord() {
        recording = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The ring's stroke is 12% of the radius, and the circle is drawn half a stroke inward so
        // the outer edge stays inside the view; for example, a radius of 100 gives a 12 px stroke
        // on a circle of radius 94.
        float ring = radius * 0.12f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius - ring / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF4081"));
        // When idle, the half-size is 75% of the radius and the corner radius equals it, which
        // turns the rounded rectangle into a circle; when recording, it shrinks to 40% with
        // corners at 30% of that, giving a rounded square.
        float core = recording ? radius * 0.4f : radius * 0.75f;
        coreRect.set(cx - core, cy - core, cx + core, cy + core);
        float corner = recording ? core * 0.3f : core;
        canvas.drawRoundRect(coreRect, corner, corner, paint);
    }
}
