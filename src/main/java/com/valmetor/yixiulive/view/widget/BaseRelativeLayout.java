package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valmetor.yixiulive.view.room.OnVisibilityChangeListener;

/**
 * Base of the room widgets. The layout is inflated and bound by widget.base.BaseRelativeLayout,
 * which then calls the view hooks below in order. Adds show/hide with optional animations and
 * the resume/pause/destroy lifecycle.
 */
public abstract class BaseRelativeLayout extends com.valmetor.yixiulive.widget.base.BaseRelativeLayout {
    protected Context context;
    protected Animation showAnimation;
    protected Animation hideAnimation;
    private OnVisibilityChangeListener visibilityChangeListener;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inflated layout keeps the layout params of its own root (the base would centre it at its
     * wrapped size).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, getChildCount() == 0 && child.getLayoutParams() != null ? child.getLayoutParams() : params);
    }

    /**
     * Runs inside the super constructor, after the layout is inflated and before the subclass
     * field initializers.
     */
    @Override
    protected final void initView(Context context, AttributeSet attrs) {
        this.context = context;
        findViews();
        bindViews();
        initView();
        initViews();
        initData();
    }

    protected void findViews() {
    }

    protected void bindViews() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.visibilityChangeListener = listener;
    }

    /**
     * The view becomes visible when the animation starts; the end is reported when it ends.
     */
    public void setShowAnimation(int animResId) {
        showAnimation = AnimationUtils.loadAnimation(getContext(), animResId);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                setClickable(true);
                if (visibilityChangeListener != null) visibilityChangeListener.onShowStart(BaseRelativeLayout.this);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibilityChangeListener != null) visibilityChangeListener.onShowEnd(BaseRelativeLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The view is gone when the animation ends.
     */
    public void setHideAnimation(int animResId) {
        hideAnimation = AnimationUtils.loadAnimation(getContext(), animResId);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibilityChangeListener != null) visibilityChangeListener.onHideStart(BaseRelativeLayout.this);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                setClickable(false);
                if (visibilityChangeListener != null) visibilityChangeListener.onHideEnd(BaseRelativeLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void show() {
        onShow();
    }

    public void hide() {
        onHide();
    }

    /**
     * Shows the view with its show animation, if any. Does nothing when already visible.
     */
    public void onShow() {
        if (getVisibility() == VISIBLE) return;
        if (showAnimation != null) {
            if (!showAnimation.hasEnded()) showAnimation.cancel();
            startAnimation(showAnimation);
        } else {
            showNow();
        }
    }

    /**
     * Hides the view with its hide animation, if any. Does nothing when not visible.
     */
    public void onHide() {
        if (getVisibility() != VISIBLE) return;
        if (hideAnimation != null) {
            if (!hideAnimation.hasEnded()) hideAnimation.cancel();
            startAnimation(hideAnimation);
        } else {
            if (visibilityChangeListener != null) visibilityChangeListener.onHideStart(this);
            setVisibility(GONE);
            setClickable(false);
            if (visibilityChangeListener != null) visibilityChangeListener.onHideEnd(this);
        }
    }

    /**
     * Shows the view at once, without animation and without the subclass's show() extras.
     */
    public void showNow() {
        if (visibilityChangeListener != null) visibilityChangeListener.onShowStart(this);
        setVisibility(VISIBLE);
        setClickable(true);
        if (visibilityChangeListener != null) visibilityChangeListener.onShowEnd(this);
    }

    /**
     * Restarts what the subclass counts down, through refresh().
     */
    public void startTimer() {
        refresh();
    }

    /**
     * Stops the timed content: the view is hidden.
     */
    public void resetTimer() {
        hide();
    }

    public void refresh() {
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        onRelease();
    }

    /**
     * Drops the animations and the visibility listener.
     */
    public void onRelease() {
        if (showAnimation != null) showAnimation.cancel();
        if (hideAnimation != null) hideAnimation.cancel();
        clearAnimation();
        visibilityChangeListener = null;
    }
}
