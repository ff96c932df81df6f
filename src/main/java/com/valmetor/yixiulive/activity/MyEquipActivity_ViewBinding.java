/*
 * ButterKnife click binding for MyEquipActivity. The constructor finds the rlCar, rlMedal,
 * rlBorder and rlSign views, keeps each in a field and gives it a DebouncingOnClickListener that
 * calls the matching click method. unbind removes those listeners and drops the references, so the
 * views no longer call into the activity.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class MyEquipActivity_ViewBinding implements Unbinder {
  private MyEquipActivity target;

  private View rlCarView;

  private View rlMedalView;

  private View rlBorderView;

  private View rlSignView;

  @UiThread
  public MyEquipActivity_ViewBinding(MyEquipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rlCar, "method 'clickCar'");
    rlCarView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has processed
    // the previous one, which stops a double tap from opening two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMedal, "method 'clickMedal'");
    rlMedalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMedal();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBorder, "method 'clickBorder'");
    rlBorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBorder();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSign, "method 'clickSign'");
    rlSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSign();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEquipActivity target = this.target;
    // Throws on a second call, because target is cleared on the first; target is nulled before the
    // listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    rlCarView.setOnClickListener(null);
    rlCarView = null;
    rlMedalView.setOnClickListener(null);
    rlMedalView = null;
    rlBorderView.setOnClickListener(null);
    rlBorderView = null;
    rlSignView.setOnClickListener(null);
    rlSignView = null;
  }
}
