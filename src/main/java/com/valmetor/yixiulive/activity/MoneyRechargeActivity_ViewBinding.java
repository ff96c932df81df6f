/*
 * ButterKnife view binding for MoneyRechargeActivity. The constructor looks up the four @BindView
 * views by id in source and assigns them to the activity's fields, and unbind sets them back to
 * null. findRequiredViewAsType throws, naming the field, when a view is missing or has the wrong
 * type.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class MoneyRechargeActivity_ViewBinding implements Unbinder {
  private MoneyRechargeActivity target;

  @UiThread
  public MoneyRechargeActivity_ViewBinding(MoneyRechargeActivity target, View source) {
    this.target = target;

    target.mTvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'mTvCall'", TextView.class);
    target.mTvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'mTvWx'", TextView.class);
    target.tvCharge = Utils.findRequiredViewAsType(source, R.id.tvCharge, "field 'tvCharge'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyRechargeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCall = null;
    target.mTvWx = null;
    target.tvCharge = null;
    target.checkbox = null;
  }
}
