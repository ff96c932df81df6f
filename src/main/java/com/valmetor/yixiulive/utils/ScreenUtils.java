package com.valmetor.yixiulive.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels, from the system resources (no Context needed).
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
