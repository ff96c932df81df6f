/*
 * Wires DiskRankPageFragment's rv field: the constructor finds R.id.rv in the given view and
 * assigns it as a RecyclerView, and unbind nulls both that field and the stored target.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class DiskRankPageFragment_ViewBinding implements Unbinder {
    private DiskRankPageFragment target;

    @UiThread
    public DiskRankPageFragment_ViewBinding(DiskRankPageFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiskRankPageFragment target = this.target;
        // The target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
