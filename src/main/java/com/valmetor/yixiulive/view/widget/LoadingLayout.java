/*
 * Shows a looping frame animation centred inside this layout while the layout is visible. initView
 * adds one centred ImageView, gives it the animation drawable and keeps it as an
 * AnimationDrawable. onVisibilityChanged starts playback when the layout becomes VISIBLE and stops
 * it otherwise. onMeasure sizes the image to a square half as wide as the layout.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmetor.yixiulive.R;

/**
 * 居中显示的加载等待动画
 */
public class LoadingLayout extends FrameLayout {

    private ImageView loadingImage;

    /**
     * The same object as drawable, cast so start and stop can be called; the cast requires
     * R.drawable.main_whale_anim to be an animation-list.
     */
    private AnimationDrawable animation;
    private Drawable drawable;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        loadingImage = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.addView(loadingImage, lp);

        //帧动画通过Drawable设置动画资源
        drawable = getResources().getDrawable(R.drawable.main_whale_anim);
        loadingImage.setImageDrawable(drawable);
        //得到的是AnimationDrawable的对象
        animation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        FrameLayout.LayoutParams lp = (LayoutParams) loadingImage.getLayoutParams();
        // The image becomes a square of half the measured width, e.g. a 400px-wide layout gives a
        // 200x200 image; height is ignored.
        lp.height = getMeasuredWidth() / 2;
        lp.width = getMeasuredWidth() / 2;
    }

    //启动动画
    public void startAnimation() {
        // Checking these fields means any call made before initView has run does nothing.
        // setOneShot(false) makes the frames repeat until stopAnimation.
        if (loadingImage != null && drawable != null) {
            animation.setOneShot(false);
            animation.start();
        }
    }

    //停止动画的播放
    public void stopAnimation() {
        if (loadingImage != null && drawable != null) {
            animation.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both stop playback; changedView may be this layout or one of its
        // ancestors.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
