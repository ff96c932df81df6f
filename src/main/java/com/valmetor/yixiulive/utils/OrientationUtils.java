/*
 * Maps the display's current rotation and its pixel size to an ActivityInfo orientation constant,
 * so the answer holds both on devices whose natural shape is portrait and on those where it is
 * landscape.
 */
package com.valmetor.yixiulive.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public class OrientationUtils {

    /**
     * The orientation the screen is in now, as an ActivityInfo.SCREEN_ORIENTATION_* value
     * (reverse orientations included), from the display rotation and which side is longer.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // True when the unrotated screen is portrait: at 0 or 180 degrees it is taller than wide,
        // or at 90 or 270 it is wider than tall; a square screen gives false.
        boolean naturalPortrait = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && dm.heightPixels > dm.widthPixels)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && dm.widthPixels > dm.heightPixels);
        switch (rotation) {
            case Surface.ROTATION_0:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_90:
                // Example: a phone held sideways reports ROTATION_90 with width 1920 and height
                // 1080, so naturalPortrait is true and the result is landscape.
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            // Reached for ROTATION_270, the one rotation value left.
            default:
                return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
