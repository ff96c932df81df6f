/*
 * onDraw lets the image view draw its drawable first. Then, when a content description is set, it
 * writes that text over it in white 12 sp type, centred horizontally on the view.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image button whose art is a plain placeholder: it writes its word (the content description)
 * across its middle.
 */
public class WordImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // The baseline y = (height - ascent - descent) / 2 centres the glyph box vertically,
            // since ascent is negative. Example: height 100, ascent -11 and descent 3 put the
            // baseline at (100 + 11 - 3) / 2 = 54.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
