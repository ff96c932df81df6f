/*
 * Assigns LinkPkSeekBar's four bound fields from views found by id in the source view, and sets
 * them back to null on unbind.
 */
package com.valmetor.yixiulive.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class LinkPkSeekBar_ViewBinding implements Unbinder {
  private LinkPkSeekBar target;

  @UiThread
  public LinkPkSeekBar_ViewBinding(LinkPkSeekBar target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not of the
    // given type; the quoted field name appears in that error.
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
  }


  @Override
  public void unbind() {
    LinkPkSeekBar target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeft = null;
    target.mTvRight = null;
    target.mIvLeft = null;
    target.mIvRight = null;
  }
}
