/*
 * An image view that measures once, keeps one side, sets the other side to that side times
 * goldenRatio, and then measures again with both sides exact. matchWidth chooses which side is
 * kept.
 */
package com.valmetor.yixiulive.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valmetor.yixiulive.view.widget.CheckedImageView;

/**
 * 功能 根据传入比例调整自己的高度（或宽度）
 */
public class ResizeImageView extends CheckedImageView {

    private float goldenRatio = 1.0f;
    private boolean matchWidth = true;

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (matchWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // Example: a measured width of 300 and a ratio of 1.5 give a height of 450.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * goldenRatio), MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            // Example: a measured height of 200 and a ratio of 0.5 give a width of 100.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * goldenRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGoldenRatio(float goldenRatio) {
        this.goldenRatio = goldenRatio;
        // forceLayout only marks this view for remeasuring; the new ratio shows at the next layout
        // pass.
        this.forceLayout();
    }

    /**
     * This changes no layout state, so the new side takes effect only at the next measure.
     */
    public void setMachWidth(boolean matchWidth) {
        this.matchWidth = matchWidth;
    }
}
