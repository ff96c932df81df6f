/*
 * Draws its text twice, first as a 4-px outline in borderColor and then filled with the original
 * text colours, giving the stroked look used for the gift counter.
 */
package com.valmetor.yixiulive.view.gift.giftanim;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.valmetor.yixiulive.R;

/**
 * TextView 加上了描边的效果
 */
public class StrokeTextView extends AppCompatTextView {

    private int borderColor; // 边框颜色
    private float strokeWidth = 4.0f; // 边框的宽度

    public StrokeTextView(Context context) {
        super(context);
        initBorderColor();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderColor();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorderColor();
    }

    private void initBorderColor() {
        // The default outline colour comes from resources; setTextBorderColor does not invalidate,
        // so a new colour appears on the next draw.
        borderColor = getResources().getColor(R.color.border_room_gift_count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colours are saved first because the outline pass replaces them with borderColor;
        // restoring them before the second pass gives the fill its normal colours.
        ColorStateList states = getTextColors();

        TextPaint mPaint = getPaint();
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);// 空心效果
        setTextColor(borderColor);

        super.onDraw(canvas);

        // Switching back to FILL draws the solid text over the outline, so only the outer part of
        // the stroke stays visible.
        mPaint.setStyle(Paint.Style.FILL);

        setTextColor(states);

        super.onDraw(canvas);
    }

    /**
     * @param color 边框颜色
     */
    public void setTextBorderColor(int color) {
        borderColor = color;
    }
}
