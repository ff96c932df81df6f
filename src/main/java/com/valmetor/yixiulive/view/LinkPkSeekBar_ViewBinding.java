package com.valmetor.yixiulive.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.c;

import com.valmetor.yixiulive.R;

public class LinkPkSeekBar_ViewBinding implements Unbinder {
  private LinkPkSeekBar target;

  @UiThread
  public LinkPkSeekBar_ViewBinding(LinkPkSeekBar target, View source) {
    this.target = target;

    // These lines assign straight into the fields from this class, so the @BindView fields must
    // stay non-private and in this package.
    target.mTvLeft = c.a(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mTvRight = c.a(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mIvLeft = c.a(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = c.a(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
  }

}
