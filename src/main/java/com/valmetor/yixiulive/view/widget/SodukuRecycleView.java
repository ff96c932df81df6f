package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for a grid of tiles; it does not scroll by itself, so a surrounding scroll view
 * shows all of its rows.
 */
public class SodukuRecycleView extends RecyclerView {

    public SodukuRecycleView(Context context) {
        super(context);
    }

    public SodukuRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
