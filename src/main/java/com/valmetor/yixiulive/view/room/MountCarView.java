/*
 * Plays a car entrance animation on an image that fills a screen-high child layout: the image
 * slides in from the left, holds, shakes, then speeds up and leaves to the right. The constructor
 * inflates the child and builds the whole AnimatorSet once, with this view as its listener. On end
 * or cancel, isAnimating is cleared, OnMountAnimEndListener is notified and the frame animation is
 * stopped. Detaching from the window cancels the set and recycles the bitmap frames of
 * animationDrawable.
 */
package com.valmetor.yixiulive.view.room;

import com.valmetor.yixiulive.utils.ScreenUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;

public class MountCarView extends RelativeLayout implements Animator.AnimatorListener{

    private final String TAG = MountCarView.class.getSimpleName();
    private AnimatorSet animatorSet;
    private View carView;
    private int screenHeight;
    private ImageView carImage;
    private AnimationDrawable animationDrawable;
    private Context context;
    /**
     * Durations are in milliseconds; in sequence they run 0–400 move in, 400–1900 hold, 1900–2050
     * shake and 2050–2800 move out, 2800 ms in all.
     */
    private final int moveInDuration = 400;
    private final int stayDuration = 1500;
    private final int shakeDuration = 150;
    private final int moveOutDuration = 750;
    private OnMountAnimEndListener animEndListener;
    private boolean isAnimating = false;

    public MountCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The screen height also sets the horizontal distances; with 1920 the car starts at x
        // -1920, rests at 384, shakes to 284 and leaves at 1920/3*4 = 2560.
        screenHeight = ScreenUtils.getScreenHeight();
        // Inflated without a parent so that the layout params given to addView, full width and
        // screen height aligned to the top, are the ones used.
        carView = LayoutInflater.from(context).inflate(R.layout.car_animation_1,null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight);
        param.addRule(ALIGN_PARENT_TOP);
        addView(carView,param);
        carImage = (ImageView) findViewById(R.id.iv_car_animation);
        initAnimator(carImage);
    }

    /**
     * Each segment starts at the previous one's end value for x (384, 384, 284); in y the move-in
     * ends at 200, the shake runs 200 to 180, and the exit continues from 180 to 400.
     */
    private void initAnimator(View view) {
        animatorSet = new AnimatorSet();
        ObjectAnimator moveInAnimX = ObjectAnimator.ofFloat(view,"translationX",-screenHeight,screenHeight/5);
        moveInAnimX.setDuration(moveInDuration);
        ObjectAnimator moveInAnimY = ObjectAnimator.ofFloat(view,"translationY",0,200);
        moveInAnimY.setDuration(moveInDuration);
        ObjectAnimator holdAnimX = ObjectAnimator.ofFloat(view,"translationX",screenHeight/5,screenHeight/5);
        holdAnimX.setDuration(stayDuration);

        ObjectAnimator shakeAnimX = ObjectAnimator.ofFloat(view,"translationX",screenHeight/5,screenHeight/5 - 100);
        shakeAnimX.setDuration(shakeDuration);
        ObjectAnimator shakeAnimY = ObjectAnimator.ofFloat(view,"translationY",200,180);
        shakeAnimY.setDuration(shakeDuration);

        ObjectAnimator moveOutAnimX = ObjectAnimator.ofFloat(view,"translationX",screenHeight/5 - 100,screenHeight/3*4);
        moveOutAnimX.setDuration(moveOutDuration);
        moveOutAnimX.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator moveOutAnimY = ObjectAnimator.ofFloat(view,"translationY",180,400);
        moveOutAnimY.setDuration(moveOutDuration);
        moveOutAnimY.setInterpolator(new AccelerateInterpolator());
        // Each y animator runs together with its x segment, and x segments chain move-in, hold,
        // shake, move-out.
        animatorSet.play(moveInAnimX).with(moveInAnimY);
        animatorSet.play(moveInAnimX).before(holdAnimX);
        animatorSet.play(shakeAnimX).after(holdAnimX).with(shakeAnimY).before(moveOutAnimX);
        animatorSet.play(moveOutAnimX).with(moveOutAnimY);
        animatorSet.addListener(this);

    }



    /**
     * Stops the set, detaches the image's drawable and recycles animationDrawable's bitmap frames
     * once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animatorSet.cancel();
        carImage.setImageDrawable(null);
        recycleDrawable(animationDrawable);
    }

    /**
     * Does nothing for null. Otherwise it stops the animation, recycles each BitmapDrawable
     * frame's bitmap, catching a RuntimeException per frame so the loop continues, and clears
     * every callback.
     */
    private void recycleDrawable(AnimationDrawable drawable){
        if(drawable!=null){
            drawable.stop();
            for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                Drawable d = drawable.getFrame(i);
                try{
                    if(d instanceof BitmapDrawable){
                        ((BitmapDrawable)d).getBitmap().recycle();
                    }
                }catch (RuntimeException e){
                    e.printStackTrace();
                }
                d.setCallback(null);
            }
            drawable.setCallback(null);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimating = true;
    }

    /**
     * Clears isAnimating, notifies the listener, then stops and drops the frame animation.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
        if(animEndListener!=null){
            animEndListener.onMountAnimEnd();
        }
        if(animationDrawable!=null){
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * A cancel is handled exactly like a normal end, so the listener is notified either way.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        isAnimating = false;
        if(animEndListener!=null){
            animEndListener.onMountAnimEnd();
        }
        if(animationDrawable!=null){
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void setonMountAnimEndListener(OnMountAnimEndListener animEndListener){
        this.animEndListener = animEndListener;
    }

    public interface OnMountAnimEndListener{
        void onMountAnimEnd();
    }
}
