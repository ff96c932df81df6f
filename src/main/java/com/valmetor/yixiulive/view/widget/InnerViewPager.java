/*
 * Adds nothing to HkViewPager; both constructors only forward, so setScrollable still applies.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class InnerViewPager extends HkViewPager {
    public InnerViewPager(Context context) {
        super(context);
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
