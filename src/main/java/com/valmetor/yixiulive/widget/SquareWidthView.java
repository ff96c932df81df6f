/*
 * A LinearLayout that measures with its width constraint in both directions. Under an exact width
 * the height gets the same size and the view is square. onLayout only delegates to the parent
 * class.
 */
package com.valmetor.yixiulive.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 指定自己界面view为完全正方形
 */

public class SquareWidthView extends LinearLayout {
    public SquareWidthView(Context context) {
        super(context);
    }

    public SquareWidthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareWidthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareWidthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so heightMeasureSpec is ignored and
        // children are measured against a height equal to the available width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
    }
}
