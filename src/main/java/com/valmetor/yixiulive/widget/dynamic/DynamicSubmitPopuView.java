/*
 * Shows a small popup of three actions (take photo, choose photo, text) anchored below a view, and
 * reports taps to one registered listener. The factory builds the window, inflates the layout,
 * wires the three clicks and measures the content. show() positions the popup, dims the host
 * activity, and replays the entrance animation on the inner content. onHideLayout() runs the exit
 * animation and then dismisses through onDismiss(), which posts the real dismissal to the root
 * view. Dismissing by any route runs the listener that show() installed, and that listener
 * restores the activity's full opacity.
 */
package com.valmetor.yixiulive.widget.dynamic;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.JsonUtils;

public class DynamicSubmitPopuView extends PopupWindow implements View.OnClickListener{
    public static final String TAG = DynamicSubmitPopuView.class.getSimpleName();
    private View mText;
    private View mChoosePhoto;
    private View mTakePhoto;
    private View rootView;
    private View mContentView;
    private int mPopWidth;
    private int mPopHeight;

    private Context context;
    /**
     * The constructor is private, so callers get instances only through this factory.
     */
    public static DynamicSubmitPopuView newInsatnce(Context context) {
        return new DynamicSubmitPopuView(context);
    }

    private DynamicSubmitPopuView(Context context) {
        this.context = context;
        init();
    }

    /**
     * Width wraps the content, but height is fixed at 131 after JsonUtils.dpToPx conversion,
     * whatever the layout measures.
     */
    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_submit, null);
        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        int popuHeight = JsonUtils.dpToPx(context, 131);
        setHeight(popuHeight);

        // Outside-touchable plus focusable with a background set lets touches outside the popup
        // and the back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_dynamic_submit_popupwindow));
        setAnimationStyle(R.style.HoKan_Thmeme_PopuWindow);


        mContentView = rootView.findViewById(R.id.content);
        mTakePhoto = rootView.findViewById( R.id.ll_take_photo);
        mChoosePhoto = rootView.findViewById( R.id.ll_choose_photo);
        mText = rootView.findViewById( R.id.ll_text);

        // Each action view gets this popup as its click handler, and onClick tells them apart by
        // identity.
        mTakePhoto.setOnClickListener(this);
        mChoosePhoto.setOnClickListener(this);
        mText.setOnClickListener(this);

        measureContent();
    }

    /**
     * MeasureSpec 0 is UNSPECIFIED with size 0, so the content is measured at its natural size.
     */
    private void measureContent() {
        getContentView().measure(0, 0);
        mPopWidth = getContentView().getMeasuredWidth();
        mPopHeight = getContentView().getMeasuredHeight();
    }

    /**
     * Returns this so calls can be chained, and must be given the activity whose window should be
     * dimmed.
     */
    public DynamicSubmitPopuView show(View view, final Activity activity) {
        // Hiding the content first makes onShowLayout see it as not visible, so the entrance
        // animation runs on every show.
        mContentView.setVisibility(View.GONE);
        int [] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup's top-left sits 70 left of and 33 below the anchor's top-left corner, as
        // converted by dpToPx. If those convert to 210 and 99, an anchor at (500, 200) places it
        // at (290, 299).
        showAtLocation( view, Gravity.NO_GRAVITY, location[0]- JsonUtils.dpToPx(context, 70), location[1]+JsonUtils.dpToPx(context, 33));
        onShowLayout(mContentView);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        // Set on each show, replacing any earlier listener, so the activity that is dimmed is the
        // one restored to full opacity.
        setOnDismissListener( new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        return this;
    }


    /**
     * If an entrance animation is still running, the view is only made visible so the running
     * animation is not restarted.
     */
    private void onShowLayout(final View view) {
        Animation animation = view.getAnimation();
        if(animation != null && animation.hasStarted() && !animation.hasEnded()) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Clears a finished animation so a stale one does not affect the new start.
        view.setAnimation(null);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.popu_in);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            //添加透明动画
            Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
            // With false, each child keeps its own interpolator; the fade and the popu_in
            // animation run together as one set.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(animationIn);
            view.startAnimation(animationSet);
        }
    }

    /**
     * Plays a fade-out with a scale-out, and only when the animation ends hides the content and
     * closes the window.
     */
    public void onHideLayout(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.scale_out_right_bottom);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                    // Closing waits until the exit animation has finished, so the content is not
                    // removed while still animating.
                    onDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(animationOut);
            view.startAnimation(animationSet);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is registered.
        if (onClickEventListener != null){
            if (v == mTakePhoto){
                onClickEventListener.onSubmitTakePhoto();
            }
            if (v == mChoosePhoto){
                onClickEventListener.onSubmitChoosePhoto();
            }
            if (v == mText){
                onClickEventListener.onSubmitText();
            }
        }
    }

    /**
     * Posting defers PopupWindow's dismiss to the root view's message queue, so it runs after the
     * current animation callback returns.
     */
    public void onDismiss() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                DynamicSubmitPopuView.super.dismiss();
            }

        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private onClickEventListener onClickEventListener;

    /**
     * Holds one listener; a second call replaces the first.
     */
    public void addOnClickEventListener(DynamicSubmitPopuView.onClickEventListener listener){
        this.onClickEventListener = listener;
    }

    public interface onClickEventListener{
        void onSubmitTakePhoto();
        void onSubmitChoosePhoto();
        void onSubmitText();
    }
}
