/*
 * Every state change goes through setState, which stores the new state and cancels any running
 * animation. It then either animates knobPosition from its current value to 0 or 1 over 200 ms, or
 * jumps straight there. onDraw reads only knobPosition, so the track colour and the knob place
 * follow the animation rather than toggleOn itself. onClick is the only path that calls the
 * listener.
 */
package com.valmetor.yixiulive.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. A tap flips it and tells the
 * listener; setting it from code (toggleOn/toggleOff, setToggleOn/setToggleOff) does not.
 */
public class ToggleButton extends View implements View.OnClickListener {
    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private float knobPosition;
    private ValueAnimator animator;
    private OnToggleChangedListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    public void toggleOn() {
        setToggleOn(false);
    }

    public void toggleOff() {
        setToggleOff(false);
    }

    public void setToggleOn(boolean animate) {
        setState(true, animate);
    }

    public void setToggleOff(boolean animate) {
        setState(false, animate);
    }

    @Override
    public void onClick(View v) {
        setState(!toggleOn, true);
        if (listener != null) {
            listener.onToggleChanged(toggleOn);
        }
    }

    private void setState(boolean on, boolean animate) {
        toggleOn = on;
        // Cancelling first lets the new animation start from wherever the knob stopped, so rapid
        // taps reverse the knob instead of two animators both writing knobPosition.
        if (animator != null) {
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(knobPosition, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobPosition = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knobPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 50 x 30 dp, and resolveSize lets an exact or smaller parent limit
        // win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, getWidth(), h);
        // The track changes colour when the knob passes halfway, not at the moment toggleOn flips.
        paint.setColor(knobPosition > 0.5f ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob centre runs from radius at the left end to width minus radius at the right end.
        // On a 100 x 60 view, knobPosition 0.5 gives 30 + 40 * 0.5 = 50. The knob radius is 2 px
        // smaller than the track's, so a rim of track shows around it.
        float cx = radius + (getWidth() - h) * knobPosition;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }
}
