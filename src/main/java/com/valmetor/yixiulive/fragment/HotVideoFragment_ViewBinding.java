/*
 * Connects HotVideoFragment's R.id.tv_more view to its clickMore method and removes that
 * connection on unbind. The constructor looks the view up in the source view with
 * Utils.findRequiredView and installs a debounced click listener on it.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class HotVideoFragment_ViewBinding implements Unbinder {
  private HotVideoFragment target;

  private View moreView;

  @UiThread
  public HotVideoFragment_ViewBinding(final HotVideoFragment target, View source) {
    this.target = target;

    View view;
    // The view Utils.findRequiredView returns for R.id.tv_more is kept in moreView, and its clicks call
    // target.clickMore().
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'clickMore'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickMore();
      }
    });
  }

  @Override
  public void unbind() {
    HotVideoFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
