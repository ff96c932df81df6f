package com.valmetor.yixiulive.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the items of a list or grid: half the spacing (in dp) on every side of each
 * item, so two neighbours are a whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public SpacingDecoration(int spacingDp) {
        half = DensityUtils.dpToPx(spacingDp) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
