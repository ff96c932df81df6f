/*
 * Assigns the introduce dialog's image field from its layout and nulls it on unbind; the lookup
 * throws if iv_introduce is missing or not an ImageView.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LiveDiskIntroduceDialog_ViewBinding implements Unbinder {
  private LiveDiskIntroduceDialog target;

  @UiThread
  public LiveDiskIntroduceDialog_ViewBinding(LiveDiskIntroduceDialog target, View source) {
    this.target = target;

    target.mIvIntroduce = Utils.findRequiredViewAsType(source, R.id.iv_introduce, "field 'mIvIntroduce'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskIntroduceDialog target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIntroduce = null;
  }
}
