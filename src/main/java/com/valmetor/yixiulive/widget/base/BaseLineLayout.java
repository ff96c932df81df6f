/*
 * Base for custom LinearLayout widgets. The attribute-set constructor inflates the subclass's
 * layout as a centered, wrap-content child, then binds ButterKnife views on this layout, then
 * calls initView, so bound views are ready inside initView. When getLayoutId returns -1, inflation
 * is skipped, but binding and initView still run. The one-argument constructor only calls super,
 * so it adds no child, binds nothing and never calls initView.
 */
package com.valmetor.yixiulive.widget.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public abstract class BaseLineLayout extends LinearLayout {

    public BaseLineLayout(Context context) {
        super(context);
    }

    public BaseLineLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutId() != -1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(LayoutInflater.from(context).inflate(getLayoutId(), this, false), layoutParams);
        }
        ButterKnife.bind(this);
        initView(context, attrs);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Context context, AttributeSet attrs);

    /**
     * dp to px
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to dp
     */
    public int px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public int sp2px(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public int px2sp(float pxValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

}
