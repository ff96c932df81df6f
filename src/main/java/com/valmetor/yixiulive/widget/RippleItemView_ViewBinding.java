/*
 * Fills RippleItemView's four @BindView fields from a view tree and clears them on unbind. The
 * one-argument constructor searches the target's own children. unbind may run only once; a second
 * call throws.
 */
package com.valmetor.yixiulive.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class RippleItemView_ViewBinding implements Unbinder {
  private RippleItemView target;

  @UiThread
  public RippleItemView_ViewBinding(RippleItemView target) {
    this(target, target);
  }

  @UiThread
  public RippleItemView_ViewBinding(RippleItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mLeftIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view_divider, "field 'divider'");
    target.mTvEndValue = Utils.findRequiredViewAsType(source, R.id.tv_end_value, "field 'mTvEndValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RippleItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above.
    this.target = null;

    target.mLeftIcon = null;
    target.mTvTitle = null;
    target.divider = null;
    target.mTvEndValue = null;
  }
}
