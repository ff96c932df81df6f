/*
 * Abstract frame layout that sends every touch event to a GestureDetector with itself as the
 * listener, so subclasses react to gestures by implementing the OnGestureListener callbacks.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;
    protected final Context context;

    public BaseFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Built in the constructor, so the detector exists before any touch reaches onTouchEvent.
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view consumes an event only when the detector reports it as handled.
        return gestureDetector.onTouchEvent(event);
    }
}
