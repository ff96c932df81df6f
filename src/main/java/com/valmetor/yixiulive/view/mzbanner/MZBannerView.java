/*
 * Wraps a ViewPager and an indicator row in a RelativeLayout. The constructor swaps the pager's
 * internal scroller for FixedSpeedScroller by reflection, so each page turn takes SCROLL_DURATION,
 * and installs CustomTransformer for the scaling effect. setPages then gives the pager an adapter
 * built on the given list and holder creator.
 */
package com.valmetor.yixiulive.view.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.valmetor.yixiulive.view.mzbanner.holder.HolderCreator;
import com.valmetor.yixiulive.view.mzbanner.holder.ViewHolder;
import com.valmetor.yixiulive.view.mzbanner.transformer.CustomTransformer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Banner of pages that scale as they slide (CustomTransformer), at a fixed page-turn speed,
 * with a row of indicator dots along the bottom.
 */
public class MZBannerView extends RelativeLayout {
    /**
     * Milliseconds per page turn, whether a swipe settles or setCurrentItem animates.
     */
    private static final int SCROLL_DURATION = 800;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is made in code, not inflated from a layout, so it is given a run-time id.
        viewPager.setId(generateViewId());
        // false keeps the normal drawing order of the pages.
        viewPager.setPageTransformer(false, new CustomTransformer());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            // ViewPager has no public setter for its scroller, so the private field is replaced.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // A null interpolator leaves the Scroller with its own default easing.
            FixedSpeedScroller scroller = new FixedSpeedScroller(context, null);
            scroller.setScrollDuration(SCROLL_DURATION);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field can't be found or set, the pager keeps its own scroller and its own
            // speed.
            e.printStackTrace();
        }
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom, over the pager, which fills the whole view.
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorLayout, params);
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * One page for each item, in order: a holder from the creator makes the page's view and binds
     * the item to it.
     */
    public <T> void setPages(final List<T> items, final HolderCreator<? extends ViewHolder<T>> creator) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read on each call, so the count follows the list's current size.
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are their own keys, because instantiateItem returns the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder for each page made, so holders are never reused.
                ViewHolder<T> holder = creator.createViewHolder();
                View page = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, items.get(position));
                // The page must be in the container before it is returned as the key.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the page view that instantiateItem returned.
                container.removeView((View) object);
            }
        });
    }

    /**
     * Scroller whose page turns always take the set duration, whatever the distance.
     */
    public static class FixedSpeedScroller extends Scroller {
        /**
         * Starts at SCROLL_DURATION; setScrollDuration changes it for later turns.
         */
        private int duration = SCROLL_DURATION;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is ignored: a turn asked for in 200 ms still takes 800 ms at
            // the default.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Covers the overload without a duration, which Scroller would otherwise run at its
            // own default length.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
