/*
 * Binds LiveDiskSuccessDialog's rv_content and iv_confirm views into its fields and clears them
 * again in unbind(). Both lookups throw if the id is absent from the layout. No click handler is
 * wired here, since the dialog sets its own confirm listener.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LiveDiskSuccessDialog_ViewBinding implements Unbinder {
  private LiveDiskSuccessDialog target;

  @UiThread
  public LiveDiskSuccessDialog_ViewBinding(LiveDiskSuccessDialog target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.mIvConfirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'mIvConfirm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskSuccessDialog target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.mIvConfirm = null;
  }
}
