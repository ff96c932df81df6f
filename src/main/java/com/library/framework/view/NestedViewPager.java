/*
 * Keeps horizontal drags inside this ViewPager until the user swipes past its first or last page,
 * then lets the parent intercept so an enclosing pager can take over the gesture.
 */
package com.library.framework.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以解决两次ViewPager嵌套的问题
 */
public class NestedViewPager extends ViewPager {

    private float downX, downY;

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each gesture begins by blocking parent interception and saving the start point for
        // direction checks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();

            // Only mostly horizontal moves are checked; e.g. 50 px left and 10 px down on the last
            // page releases the parent.
            if (Math.abs(moveX - this.downX) > Math.abs(moveY - this.downY)) {
                PagerAdapter pa = this.getAdapter();
                if (this.downX > moveX) {
                    if (pa != null && this.getCurrentItem() >= pa.getCount() - 1) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        // The move never reaches this pager's own handling.
                        return false;
                    }
                } else if (this.downX < moveX) {
                    if (pa != null && this.getCurrentItem() == 0) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

}
