/*
 * ViewPager that keeps its parent from taking horizontal drags but lets the parent intercept drags
 * that are mostly vertical.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RankingViewPager extends ViewPager {
    /**
     * Raw screen coordinates of the latest ACTION_DOWN; raw values are not affected by this view
     * moving.
     */
    private float downX, downY;

    public RankingViewPager(Context context) {
        super(context);
    }

    public RankingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 横向滑动时禁止父容器拦截事件，纵向滑动时允许拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // The pager claims the gesture until a move shows its direction.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float ex = ev.getRawX();
                float ey = ev.getRawY();
                // The larger axis since the down decides: dx 30 and dy 10 keep the pager's claim,
                // while dx 5 and dy 20 let the parent intercept.
                if(Math.abs(ex - downX) > Math.abs(ey - downY)){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
