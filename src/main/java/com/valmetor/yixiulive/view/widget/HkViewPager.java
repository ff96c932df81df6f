/*
 * A ViewPager whose swiping can be switched off. When scrollEnabled is false, both touch hooks
 * return false without calling the ViewPager handlers, so touches never turn pages.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HkViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public HkViewPager(Context context) {
        super(context);
    }

    public HkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setScrollable(boolean enabled){
        this.scrollEnabled = enabled;
    }
}
