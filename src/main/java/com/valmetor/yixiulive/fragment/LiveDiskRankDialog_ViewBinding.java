/*
 * Binds LiveDiskRankDialog's pager and tab fields and routes clicks on the back image to close. It
 * keeps that view so unbind can detach the listener. Missing or mistyped views make the lookups
 * throw.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LiveDiskRankDialog_ViewBinding implements Unbinder {
  private LiveDiskRankDialog target;

  private View backView;

  @UiThread
  public LiveDiskRankDialog_ViewBinding(final LiveDiskRankDialog target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'close'");
    backView = view;
    // A debounced listener, so a rapid double tap on back calls close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskRankDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;

    // Clearing the listener drops the captured target reference held by the back view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
