package com.library.framework.scroll;

import android.view.View;
import android.view.ViewGroup;

public class ScrollHelper {

    /**
     * Whether the view, or a visible view inside it, can still scroll vertically in that
     * direction (negative: up, positive: down).
     */
    public static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
