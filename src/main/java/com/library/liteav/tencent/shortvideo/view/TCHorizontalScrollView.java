package com.library.liteav.tencent.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row filled from an adapter: its only child (getChildAt(0)) is a LinearLayout
 * holding one adapter view per item, in adapter order.
 */
public class TCHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout contentLayout;

    public TCHorizontalScrollView(Context context) {
        this(context, null);
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ArrayAdapter<Integer> adapter) {
        contentLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            contentLayout.addView(adapter.getView(i, null, contentLayout));
        }
    }
}
