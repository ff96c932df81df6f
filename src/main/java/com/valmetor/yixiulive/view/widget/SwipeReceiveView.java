/*
 * Each gesture starts at ACTION_DOWN, which records the start point and clears the swiping flag.
 * ACTION_MOVE turns the gesture into a swipe once, when the horizontal travel passes a quarter of
 * the width and exceeds the vertical travel. ACTION_UP then either reports toggle and end or
 * performs a click, while ACTION_CANCEL reports only end. The swiping flag is the only state
 * carried between these steps, and every listener call first checks that a listener is set.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Touch area that tells a sideways swipe (at least a quarter of its width) from a tap. A swipe
 * reports begin, toggle and end; a tap is a normal click.
 */
public class SwipeReceiveView extends FrameLayout {
    private SwipeListener swipeListener;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeReceiveView(Context context) {
        super(context);
    }

    public SwipeReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // Example: on a 400 px wide view, a move 120 px right and 30 px down starts a
                // swipe (120 > 100 and 120 > 30), but a move of 90 px right does not. The !swiping
                // test keeps onSwipeBegin to one call per gesture.
                if (!swiping && dx > getWidth() / 4f && dx > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    if (swipeListener != null) swipeListener.onSwipeBegin();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeToggle();
                        swipeListener.onSwipeEnd();
                    }
                } else {
                    performClick();
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (swiping && swipeListener != null) swipeListener.onSwipeEnd();
                swiping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface SwipeListener {
        void onSwipeToggle();

        void onSwipeBegin();

        void onSwipeEnd();
    }
}
