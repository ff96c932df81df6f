/*
 * A GridLayoutManager subclass that adds no behaviour of its own; both constructors pass their
 * arguments straight to the parent.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class LiveListWithTagLayoutManager extends GridLayoutManager {
    /**
     * The form RecyclerView uses when a layout manager is named in a layout's XML attributes.
     */
    public LiveListWithTagLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LiveListWithTagLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
