package com.library.framework.widget;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * Holds a row or page view and finds views inside it.
 */
public class BaseViewHolder {
    public final View rootView;

    public BaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
