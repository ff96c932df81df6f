/*
 * Scales each page by its distance from center. A page is full size at the center, shrinks
 * linearly to half size at half a page away, and stays at half size beyond that.
 */
package com.valmetor.yixiulive.view.mzbanner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Viewpager切换缩放动画效果
 */
public class CustomTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleY(0.5f);
            page.setScaleX(0.5f);
        } else if (position <= 1) {
            // Example: position -0.3 gives 0.7, while 0.8 gives 0.2, which is raised to the 0.5
            // floor.
            float scale = Math.max(0.5f, 1 - Math.abs(position));
            page.setScaleY(scale);
            page.setScaleX(scale);
        } else {
            page.setScaleY(0.5f);
            page.setScaleX(0.5f);
        }
    }
}
