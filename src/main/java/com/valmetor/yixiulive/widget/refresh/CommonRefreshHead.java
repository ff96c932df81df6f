/*
 * Pull-to-refresh header for a SmartRefreshLayout that shows a looping Lottie animation from the
 * same asset as the footer. The animation plays when the layout calls onStartAnimator, and
 * onFinish cancels it and rewinds it to the start. All the other callbacks leave the view
 * unchanged, so drag progress does not scrub the animation.
 */
package com.valmetor.yixiulive.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Each constructor runs initView, so code-built and XML-inflated headers look the same.
 */
public class CommonRefreshHead extends LinearLayout implements RefreshHeader {


    private LottieAnimationView lottieView;

    public CommonRefreshHead(Context context) {
        super(context);
        initView(context);
    }

    public CommonRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonRefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The composition arrives through an asynchronous asset load, and looping keeps it running
     * until onFinish.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        lottieView = new LottieAnimationView(getContext());
        lottieView.loop(true);
        LottieComposition.Factory.fromAssetFileName(getContext(), "json_refresh_header.json", composition -> {
            lottieView.setComposition(composition);
        });

        // A height of 21 with margins of 15 above and below gives 51 before conversion. That fits
        // inside the minimum height of 70 passed to dp2px, giving the header more room than the
        // footer.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(90), DensityUtils.dpToPx(21));
        llp.gravity = Gravity.CENTER;
        llp.topMargin = DensityUtils.dpToPx(15);
        llp.bottomMargin = DensityUtils.dpToPx(15);

        addView(lottieView, llp);
        setMinimumHeight(DensityUtil.dp2px(70));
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
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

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
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Rewinding to progress 0 makes the next refresh start from the first frame.
        lottieView.cancelAnimation();
        lottieView.setProgress(0);
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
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

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide in with the content rather than stay fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
