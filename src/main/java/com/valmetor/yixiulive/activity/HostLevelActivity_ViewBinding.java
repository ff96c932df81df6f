/*
 * Binds HostLevelActivity's five view fields to views found by ID in a source view, and unbind
 * sets them back to null. Each lookup is required and type-checked, so a missing ID or a view of
 * the wrong class throws with the field named in the message.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;

public class HostLevelActivity_ViewBinding implements Unbinder {
  private HostLevelActivity target;

  @UiThread
  public HostLevelActivity_ViewBinding(HostLevelActivity target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
    target.iv_head_back = Utils.findRequiredViewAsType(source, R.id.iv_head_back, "field 'iv_head_back'", ImageView.class);
    target.tvLevelNumber = Utils.findRequiredViewAsType(source, R.id.tvLevelNumber, "field 'tvLevelNumber'", TextView.class);
    target.mPBLevel = Utils.findRequiredViewAsType(source, R.id.pb_level, "field 'mPBLevel'", ProgressBar.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
  }

  @Override
  public void unbind() {
    HostLevelActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.iv_head_back = null;
    target.tvLevelNumber = null;
    target.mPBLevel = null;
    target.tvDistance = null;
  }
}
