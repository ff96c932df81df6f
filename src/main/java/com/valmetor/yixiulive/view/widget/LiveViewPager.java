/*
 * A vertical pager that tries, at construction, to slow and ease page changes. It swaps the
 * private mScroller field, declared on ViewPager, for a FixedSpeedScroller with an accelerating
 * interpolator.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.valmetor.yixiulive.view.mzbanner.MZBannerView.FixedSpeedScroller;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;

public class LiveViewPager extends VerticalViewPager {
    private final String logTag = LiveViewPager.class.getSimpleName();

    public LiveViewPager(Context context) {
        super(context);
        initScroller();
    }

    public LiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     *  翻页速度控制
     */
    private void initScroller() {
        // If the field lookup or the assignment throws, only the stack trace is printed and
        // construction finishes with the pager's own scroller. A duration of 1500 is requested on
        // the replacement.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());
            scroller.setScrollDuration(1500);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException
                | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
