/*
 * Builds a state-list drawable that shows one drawable when checked or selected and another
 * otherwise.
 */
package com.library.framework.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /**
     * normal, and active while the view is checked or selected.
     */
    public static Drawable createSelector(Drawable normal, Drawable active) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, active);
        selector.addState(new int[]{android.R.attr.state_selected}, active);
        // The empty state set matches every state, and StateListDrawable picks the first match, so
        // this entry must come last.
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
