/*
 * Load-more footer for a SmartRefreshLayout that shows a looping Lottie animation loaded from an
 * asset file. The animation plays when the layout calls onStartAnimator and stops and rewinds in
 * onFinish. All animation control happens in those two callbacks; pulling, releasing and state
 * changes leave the view unchanged.
 */
package com.valmetor.yixiulive.widget.refresh;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Each constructor funnels into initView, so the footer looks the same whether built in code or
 * inflated from XML.
 */
public class CommonRefreshFooter extends LinearLayout implements RefreshFooter {
    private LottieAnimationView lottieView;

    public CommonRefreshFooter(Context context) {
        super(context);
        initView(context);
    }

    public CommonRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The asset loads asynchronously, and the callback attaches the composition once it is ready.
     * Looping keeps the animation repeating until onFinish cancels it.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        lottieView = new LottieAnimationView(getContext());
        lottieView.loop(true);
        LottieComposition.Factory.fromAssetFileName(getContext(), "json_refresh_header.json", composition -> {
            lottieView.setComposition(composition);
        });

        // A height of 21 plus margins of 10 above and below gives 41 before conversion. That sits
        // inside the minimum height of 60 passed to dp2px, centred by the gravity settings.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(90), DensityUtils.dpToPx(21));
        llp.gravity = Gravity.CENTER;
        llp.topMargin = DensityUtils.dpToPx(10);
        llp.bottomMargin = DensityUtils.dpToPx(10);

        addView(lottieView, llp);
        setMinimumHeight(DensityUtil.dp2px(60));
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        lottieView.playAnimation();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Cancelling and rewinding to progress 0 makes the next load start the animation from its
        // first frame.
        lottieView.cancelAnimation();
        lottieView.setProgress(0);
        return 500;//延迟500毫秒之后再弹回
    }

    /**
     * Returning false tells the layout that this footer does not handle the no-more-data state
     * itself.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case Refreshing:
                break;
            case RefreshFinish:
                break;
        }
    }
}
