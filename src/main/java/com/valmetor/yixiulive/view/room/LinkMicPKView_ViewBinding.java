/*
 * Binds LinkMicPKView's three view fields to the children of source with ids tv_count_down_time,
 * tv_punish and link_pk_seekBar, and requires each one to be present with the expected type.
 * unbind nulls those fields and drops the target.
 */
package com.valmetor.yixiulive.view.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.LinkPkSeekBar;
import com.valmetor.yixiulive.view.widget.CountDownText;

public class LinkMicPKView_ViewBinding implements Unbinder {
  private LinkMicPKView target;

  @UiThread
  public LinkMicPKView_ViewBinding(LinkMicPKView target, View source) {
    this.target = target;

    target.mCountDownText = Utils.findRequiredViewAsType(source, R.id.tv_count_down_time, "field 'mCountDownText'", CountDownText.class);
    target.mTvPunish = Utils.findRequiredViewAsType(source, R.id.tv_punish, "field 'mTvPunish'", TextView.class);
    target.linkPkSeekBar = Utils.findRequiredViewAsType(source, R.id.link_pk_seekBar, "field 'linkPkSeekBar'", LinkPkSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkMicPKView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountDownText = null;
    target.mTvPunish = null;
    target.linkPkSeekBar = null;
  }
}
