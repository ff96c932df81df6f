/*
 * ViewPager that never intercepts touches from its children, so a swipe over a child stays with
 * that child and does not turn the page.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoHorizontalViewPager extends ViewPager {
    public NoHorizontalViewPager(Context context) {
        super(context);
    }

    public NoHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不拦截触摸事件，使其无法左右滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pages can still be changed in code through setCurrentItem.
        return false;
    }
}
