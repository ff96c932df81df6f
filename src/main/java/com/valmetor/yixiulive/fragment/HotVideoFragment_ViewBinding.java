package com.valmetor.yixiulive.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.c;

import com.valmetor.yixiulive.R;

public class HotVideoFragment_ViewBinding implements Unbinder {
  private HotVideoFragment target;

  private View moreView;

  @UiThread
  public HotVideoFragment_ViewBinding(final HotVideoFragment target, View source) {
    this.target = target;

    View view;
    // The view c.a returns for R.id.tv_more is kept in moreView, and its clicks call
    // target.clickMore().
    view = c.a(source, R.id.tv_more, "method 'clickMore'");
    moreView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clicked) {
        target.clickMore();
      }
    });
  }
}
