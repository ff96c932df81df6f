package com.valmetor.yixiulive.view.heartview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hearts that float up from the bottom centre along a random sway, fading out, and are then
 * removed. Paused and hidden layouts add no hearts.
 */
public class HeartLayout extends RelativeLayout {
    private static final int[] COLORS = {0xFFFF4F7E, 0xFFFFB14F, 0xFF9ED7FF, 0xFF8CF5C6, 0xFFFFD36B, 0xFFB388FF};
    private static final long DURATION = 2500;

    private final Random random = new Random();
    private final List<ValueAnimator> running = new ArrayList<>();
    private int colorIndex;
    private boolean paused;

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours in turn, one after the other.
     */
    public int nextHeartColor() {
        colorIndex = (colorIndex + 1) % COLORS.length;
        return COLORS[colorIndex];
    }

    public void addHeart(int color) {
        if (paused || getVisibility() != VISIBLE || getHeight() == 0) {
            return;
        }
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(color);
        heart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        heart.setGravity(Gravity.CENTER);
        addView(heart, params);

        final float rise = getHeight() * 0.8f;
        final float sway = (random.nextFloat() - 0.5f) * getWidth() * 0.6f;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                heart.setTranslationY(-rise * t);
                heart.setTranslationX((float) Math.sin(t * Math.PI) * sway);
                heart.setAlpha(1f - t);
                float scale = Math.min(1f, 0.4f + t * 3f);
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(heart);
            }
        });
        running.add(animator);
        animator.start();
    }

    public void showHearts() {
        setVisibility(VISIBLE);
    }

    public void hideHearts() {
        setVisibility(GONE);
        clearHearts();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
        clearHearts();
    }

    public void onDestroy() {
        paused = true;
        clearHearts();
    }

    private void clearHearts() {
        for (ValueAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }
}
