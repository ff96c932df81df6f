/*
 * Inflates the reward layout and, as soon as initViews looks up its children, animates the reward
 * row horizontally. The row decelerates in from 200dp left of its laid-out spot to an offset of
 * half the screen width over 1600 ms. It then waits 1000 ms and accelerates out to 200dp past a
 * full screen width of offset over 1400 ms. The AnimatorSet built there is read by
 * getRewardVisibleCount and cancelled by onDestroyView.
 */
package com.valmetor.yixiulive.view.reward;

import com.valmetor.yixiulive.utils.ScreenUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.BaseLinearLayout;

/**
 * 领取奖励视图，从左侧滑入再向右侧滑出的动画
 */
public class GetRewardView extends BaseLinearLayout {
    private final String TAG = GetRewardView.class.getSimpleName();
    private TextView rewardNameView;//名字
    private TextView rewardCountView;//数量
    private LinearLayout rewardLayout;

    private SimpleDraweeView avatarView;
    private LiveHkFragment fragment;
    private AnimatorSet animatorSet;

    public GetRewardView(Context context) {
        super(context);
    }

    public GetRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int count = 0;

    /**
     * Reads animatorSet, so it must not run before initViews has built the set.
     */
    public int getRewardVisibleCount() {
        return (int) (animatorSet.getDuration() * visibleCount);
    }

    private int visibleCount = 0;

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        rewardNameView = (TextView) findViewById(R.id.tv_name_reward);
        rewardCountView = (TextView) findViewById(R.id.tv_reward_count);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_get_reward);
        // Starts the animation right after the children are bound, with no outside trigger.
        startRewardAnimation();
    }

    // 构建滑入（减速）后停留再滑出（加速）的动画集合
    private void startRewardAnimation() {
        float screenWidth = ScreenUtils.getScreenWidth();
        Log.e(TAG, String.valueOf(screenWidth));
        // translationX is an offset from the layout's laid-out position, so both ends here are
        // relative to it, not absolute screen coordinates.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(rewardLayout, "translationX",
                -(JsonUtils.dpToPx(getContext(), 200f)), screenWidth * .5f);
        slideIn.setDuration(1600);
        slideIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator slideOut = ObjectAnimator.ofFloat(rewardLayout, "translationX",
                screenWidth * .5f, JsonUtils.dpToPx(getContext(), 200f) + screenWidth);
        Log.e(TAG, String.valueOf(getWidth()));
        slideOut.setDuration(1400);
        slideOut.setInterpolator(new AccelerateInterpolator());
        // Under play().after(), this delay counts from slideIn's end, giving the pause at
        // mid-screen; the whole run takes 1600 + 1000 + 1400 = 4000 ms.
        slideOut.setStartDelay(1000);

        animatorSet = new AnimatorSet();
        // Orders the legs, then starts the set.
        animatorSet.play(slideOut).after(slideIn);
        animatorSet.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_reward_view;
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only a running set, so destroying mid-animation stops further translationX
        // updates on the layout.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onPauseView() {
        super.onPauseView();

    }
}
