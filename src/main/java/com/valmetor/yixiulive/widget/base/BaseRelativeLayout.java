/*
 * Base for custom RelativeLayout widgets. Both constructors inflate the subclass's layout as a
 * wrap-content child centered in this layout, bind ButterKnife views, and then call initView with
 * the attributes, which are null from the one-argument constructor. Inflation always runs, so
 * getLayoutId must name a real layout.
 */
package com.valmetor.yixiulive.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(LayoutInflater.from(context).inflate(getLayoutId(), this, false), layoutParams);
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
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to dp
     */
    public int px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Dividing by density and adding 0.5 rounds to the nearest value: 30 px at density 2.0
        // gives 15.5, which the cast turns into 15.
        return (int) (pxValue / scale + 0.5f);
    }

}
