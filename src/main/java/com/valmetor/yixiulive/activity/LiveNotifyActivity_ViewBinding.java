/*
 * Fills LiveNotifyActivity's two SwitchButton fields and its RecyclerView from a source view, and
 * clears them again on unbind.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.suke.widget.SwitchButton;

public class LiveNotifyActivity_ViewBinding implements Unbinder {
    private LiveNotifyActivity target;

    @UiThread
    public LiveNotifyActivity_ViewBinding(LiveNotifyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // its message names the field.
        target.sbNoDisturb = Utils.findRequiredViewAsType(source, R.id.sbNoDisturb, "field 'sbNoDisturb'", SwitchButton.class);
        target.sbNotifyAll = Utils.findRequiredViewAsType(source, R.id.sbNotifyAll, "field 'sbNotifyAll'", SwitchButton.class);
        target.rvNotify = Utils.findRequiredViewAsType(source, R.id.rvNotify, "field 'rvNotify'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LiveNotifyActivity target = this.target;
        // A second unbind returns here, because the first call clears target.
        if (target == null) return;
        this.target = null;

        target.sbNoDisturb = null;
        target.sbNotifyAll = null;
        target.rvNotify = null;
    }
}
