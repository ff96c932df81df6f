/*
 * Draws a filled, anti-aliased red circle with a radius of 4dp at the centre of the view.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class RedDotView extends View {

    private Paint paint;
    private float radius;

    private Context context;

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);  //充满
        paint.setColor(Color.RED);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 4dp in pixels; at density 2 the radius is 8px, so the view needs at least 16px on each
        // side to show the whole dot.
        radius = metrics.density * 4;

    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer halves of the size; with an odd width the centre sits half a pixel to the left.
        int centerX = getWidth()/2;
        int centerY = getHeight() /2;

        canvas.drawCircle(centerX, centerY, radius, paint);
        super.onDraw(canvas);
    }


}
