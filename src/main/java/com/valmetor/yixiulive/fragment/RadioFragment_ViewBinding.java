/*
 * Connects two views of RadioFragment's layout to its clickMore method and disconnects them again
 * on unbind. The constructor looks up each view, keeps it in a field and gives it a debouncing
 * click listener. unbind clears the target and both listeners.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class RadioFragment_ViewBinding implements Unbinder {
    private RadioFragment target;

    private View videoLayerView;
    private View backgroundView;

    @UiThread
    public RadioFragment_ViewBinding(final RadioFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and this description names the bound
        // method in that error.
        view = Utils.findRequiredView(source, R.id.av_video_layer_ui, "method 'clickMore'");
        videoLayerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickMore();
            }
        });
        view = Utils.findRequiredView(source, R.id.sdv_bg, "method 'clickMore'");
        backgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickMore();
            }
        });
    }

    @CallSuper
    public void unbind() {
        // A second unbind throws because target is already null, so it may be called only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        videoLayerView.setOnClickListener(null);
        videoLayerView = null;
        backgroundView.setOnClickListener(null);
        backgroundView = null;
    }
}
