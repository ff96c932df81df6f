/*
 * Plays a vehicle entrance for the room: two cloud images drift apart horizontally while a plane
 * image crosses the screen from left to right, each as a prebuilt AnimatorSet. initViews finds the
 * three images and only then builds the sets, since every ObjectAnimator captures its target view
 * when it is created. Offsets come from the screen width and fixed dp sizes, and the clouds and
 * the plane each take 4000 ms in total. Only the plane set drives isAnimating and the end
 * listener. On detach every running set is ended and the view references are cleared.
 */
package com.valmetor.yixiulive.view.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

/**
 * 座驾动画容器
 */

public class MountPlaneView extends BaseRelativeLayout {

    private final String TAG = MountPlaneView.class.getSimpleName();

    private SimpleDraweeView leftCloudView;
    private SimpleDraweeView rightCloudView;
    private SimpleDraweeView planeView;

    private OnMountAnimEndListener animEndListener;
    /**
     * Built once in initViews and reused; each cloud set holds three TRANSLATION_X steps played
     * one after another.
     */
    private AnimatorSet leftCloudAnimSet;
    private AnimatorSet rightCloudAnimSet;
    private AnimatorSet planeAnimSet;

    /**
     * Set true when the plane set starts and false when it ends or is cancelled; the cloud sets
     * never touch it.
     */
    private boolean isAnimating = false;

    public MountPlaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        leftCloudView = (SimpleDraweeView) findViewById(R.id.iv_left_cloud);
        rightCloudView = (SimpleDraweeView) findViewById(R.id.iv_right_cloud);
        planeView = (SimpleDraweeView) findViewById(R.id.iv_plane);
        buildLeftCloudAnimation();
        buildRightCloudAnimation();
        buildPlaneAnimation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Offsets are fixed from the screen width when initViews builds the sets, so a size change
        // here does not recompute them.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void buildLeftCloudAnimation() {
        leftCloudAnimSet = new AnimatorSet();
        // Half the screen width plus half of 200 dp; for a 1080 px screen where 200 dp is 600 px
        // this is 540 + 300 = 840 px.
        float moveDistance = ScreenUtils.getScreenWidth() / 2.0f + DensityUtils.dpToPx(200.0f) / 2.0f;
        // The distance is split 1/5, 3/5, 1/5: with 840 px the cloud goes 0 to -168 in 200 ms,
        // -168 to -672 in 3600 ms, then -672 to -840 in 200 ms, so it moves slowly in the middle
        // and speeds up at both ends.
        ObjectAnimator firstPart = ObjectAnimator.ofFloat(leftCloudView, View.TRANSLATION_X, 0, -moveDistance / 5);
        firstPart.setDuration(200);
        firstPart.setInterpolator(new AccelerateInterpolator());


        ObjectAnimator middlePart = ObjectAnimator.ofFloat(leftCloudView, View.TRANSLATION_X, -moveDistance / 5, -moveDistance / 5 * 4);
        middlePart.setInterpolator(new LinearInterpolator());
        middlePart.setDuration(3600);

        ObjectAnimator lastPart = ObjectAnimator.ofFloat(leftCloudView, View.TRANSLATION_X, -moveDistance / 5 * 4, -moveDistance);
        lastPart.setDuration(200);
        lastPart.setInterpolator(new AccelerateInterpolator());
        leftCloudAnimSet.playSequentially(firstPart, middlePart, lastPart);

    }

    private void buildRightCloudAnimation() {
        float moveDistance = ScreenUtils.getScreenWidth() / 2.0f + DensityUtils.dpToPx(200.0f) / 2.0f;
        rightCloudAnimSet = new AnimatorSet();
        // Mirror of the left cloud with positive offsets, so the right cloud moves right by the
        // same distance over the same 4000 ms.
        ObjectAnimator firstPart = ObjectAnimator.ofFloat(rightCloudView, View.TRANSLATION_X, 0, moveDistance / 5);
        firstPart.setDuration(200);
        firstPart.setInterpolator(new AccelerateInterpolator());


        ObjectAnimator middlePart = ObjectAnimator.ofFloat(rightCloudView, View.TRANSLATION_X, moveDistance / 5, moveDistance / 5 * 4);
        middlePart.setDuration(3600);
        middlePart.setInterpolator(new LinearInterpolator());

        ObjectAnimator lastPart = ObjectAnimator.ofFloat(rightCloudView, View.TRANSLATION_X, moveDistance / 5 * 4, moveDistance);
        lastPart.setDuration(200);
        lastPart.setInterpolator(new AccelerateInterpolator());

        rightCloudAnimSet.playSequentially(firstPart, middlePart, lastPart);


    }

    private void buildPlaneAnimation() {
        planeAnimSet = new AnimatorSet();

        // 飞机出场的路径
        // 屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth();
        // 飞机宽度
        int planeWidth = DensityUtils.dpToPx(160.0f);
        // 起点
        ObjectAnimator leftEnter = ObjectAnimator.ofFloat(planeView, View.TRANSLATION_X, -(planeWidth / 2.0f + screenWidth / 2), -screenWidth / 2);
        leftEnter.setInterpolator(new AccelerateInterpolator());
        leftEnter.setDuration(600);

        // Starts 30 dp above its layout position and settles to 0 over the same 600 ms as the
        // horizontal entry.
        ObjectAnimator upEnter = ObjectAnimator.ofFloat(planeView, View.TRANSLATION_Y, -DensityUtils.dpToPx(30.0f), 0);
        upEnter.setInterpolator(new AccelerateInterpolator());
        upEnter.setDuration(600);

        // With a 1080 px screen and a 480 px plane, the entry goes from -780 to -540, the flight
        // from -540 to 300 over 2800 ms, and the exit from 300 to 780; 600 + 2800 + 600 gives the
        // same 4000 ms as the clouds, and the int divisions round odd widths toward zero.
        ObjectAnimator flying = ObjectAnimator.ofFloat(planeView, View.TRANSLATION_X, -screenWidth / 2, screenWidth / 2 - planeWidth / 2);
        flying.setDuration(2800);
        flying.setInterpolator(new LinearInterpolator());

        ObjectAnimator rightOut = ObjectAnimator.ofFloat(planeView, View.TRANSLATION_X, screenWidth / 2 - planeWidth / 2, screenWidth / 2 + planeWidth / 2);
        rightOut.setInterpolator(new AccelerateInterpolator());
        rightOut.setDuration(600);

        leftEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // upEnter is not part of planeAnimSet; starting it from leftEnter's start callback
                // runs the descent in parallel with the horizontal entry.
                upEnter.start();
            }
        });

        // Both a cancel and a normal end clear isAnimating and notify animEndListener, if one is
        // set.
        planeAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimating = false;
                if (animEndListener != null) {
                    animEndListener.onMountAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                if (animEndListener != null) {
                    animEndListener.onMountAnimEnd();
                }
            }
        });

        // Runs entry, flight and exit in order; upEnter is left out of the list because leftEnter
        // starts it.
        planeAnimSet.playSequentially(leftEnter, flying, rightOut);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mount_plane;
    }

    private void cancelAnimations() {
        // end() jumps each running set to its final values and calls onAnimationEnd, so the plane
        // set's listener still clears isAnimating and notifies the end listener.
        if (leftCloudAnimSet != null && leftCloudAnimSet.isRunning()) {
            leftCloudAnimSet.end();
        }
        if (rightCloudAnimSet != null && rightCloudAnimSet.isRunning()) {
            rightCloudAnimSet.end();
        }
        if (planeAnimSet != null && planeAnimSet.isRunning()) {
            planeAnimSet.end();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sets are ended before the view fields are cleared.
        cancelAnimations();
        leftCloudView = null;
        rightCloudView = null;
        planeView = null;
    }

    /**
     * Passing null stops end notifications, since the plane set's listener checks for null before
     * calling.
     */
    public void setonMountAnimEndListener(OnMountAnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * 座驾动画结束之后的回调
     */
    public interface OnMountAnimEndListener {
        void onMountAnimEnd();
    }
}
