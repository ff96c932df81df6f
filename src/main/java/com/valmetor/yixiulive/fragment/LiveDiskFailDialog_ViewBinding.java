/*
 * Assigns the fail dialog's confirm image field from its layout and nulls it again on unbind; the
 * lookup throws if iv_confirm is missing or not an ImageView.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LiveDiskFailDialog_ViewBinding implements Unbinder {
  private LiveDiskFailDialog target;

  @UiThread
  public LiveDiskFailDialog_ViewBinding(LiveDiskFailDialog target, View source) {
    this.target = target;

    target.mIvConfirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'mIvConfirm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskFailDialog target = this.target;
    // unbind can run once per binding: target is nulled on the first call, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvConfirm = null;
  }
}
