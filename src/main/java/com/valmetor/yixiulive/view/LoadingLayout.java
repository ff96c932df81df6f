/*
 * A RelativeLayout holding one centered ProgressWheel whose spinning follows the layout's
 * visibility and whether it is attached to a window. Every constructor calls initView, which
 * builds the wheel with dp sizes converted to pixels. setVisibility and onAttachedToWindow start
 * the wheel, while setVisibility and onDetachedFromWindow stop it.
 */
package com.valmetor.yixiulive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valmetor.yixiulive.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingLayout extends RelativeLayout {

    private static final String TAG = LoadingLayout.class.getSimpleName();

    private ProgressWheel progressWheel;

    public LoadingLayout(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        progressWheel = new ProgressWheel(context);
        progressWheel.setBarColor(ContextCompat.getColor(context,R.color.color_progress));
        // The sizes are in dp scaled by screen density; at density 2.0, for example, the box is
        // 160 px square, the radius 60 px and the bar 8 px.
        int rectWidth = (int) (80 * getResources().getDisplayMetrics().density);
        int circleRadius = (int) (30 * getResources().getDisplayMetrics().density);
        int barWidth = (int) (4 * getResources().getDisplayMetrics().density);
        progressWheel.setCircleRadius(circleRadius);
        progressWheel.setSpinSpeed(0.75f);
        // With a rim width of 0, only the moving bar is drawn and no background circle.
        progressWheel.setRimWidth(0);
        progressWheel.setBarWidth(barWidth);
        LayoutParams layoutParams = new LayoutParams(rectWidth, rectWidth);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        // CENTER_IN_PARENT keeps the fixed-size square in the middle of the layout, whatever size
        // the layout is.
        addView(progressWheel, layoutParams);
    }

    @Override public void setVisibility(int visibility) {
        // VISIBLE calls spin(); INVISIBLE and GONE both call stopSpinning(). Both calls happen before super
        // changes the flag.
        if (visibility == View.VISIBLE) {
            progressWheel.spin();
        } else {
            progressWheel.stopSpinning();
        }
        super.setVisibility(visibility);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stops the wheel, so it is restarted here when the view is reattached while
        // visible.
        if (getVisibility() == View.VISIBLE) {
            progressWheel.spin();
        }
    }

    @Override protected void onDetachedFromWindow() {
        // stopSpinning() runs on every detach, before super.
        progressWheel.stopSpinning();
        super.onDetachedFromWindow();
    }
}
