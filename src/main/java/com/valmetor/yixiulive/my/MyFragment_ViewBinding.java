/*
 * Sets MyFragment's view fields from a given root view and clears them again on unbind. The
 * constructor looks each id up with findRequiredViewAsType, which throws when a view is missing or
 * has the wrong type. It fills each array field in the order that MyFragment's @BindViews lists
 * its ids. unbind works once per binding: it drops the target reference and sets every field it
 * filled to null.
 */
package com.valmetor.yixiulive.my;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.widget.RippleItemView;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civAvatar, "field 'civAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.rlUserHead = Utils.findRequiredViewAsType(source, R.id.rlUserHead, "field 'rlUserHead'", RelativeLayout.class);
    target.ivBorder = Utils.findRequiredViewAsType(source, R.id.ivBorder, "field 'ivBorder'", ImageView.class);
    // tvFollowCount comes first and tvFansCount second, matching the indexes showUserView writes
    // to.
    target.tvUserData = Utils.arrayOf((TextView) Utils.findRequiredViewAsType(source, R.id.tvFollowCount, "field 'tvUserData'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvFansCount, "field 'tvUserData'", TextView.class));
    // Order matches the rivViews annotation; the cast on the first element sets the array's
    // element type.
    target.rivViews = Utils.arrayOf((RippleItemView) Utils.findRequiredViewAsType(source, R.id.rivLive, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivAccount, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivLevel, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivPush, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivRank, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivHostLevel, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivReport, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivContact, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivSetting, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivMyRecord, "field 'rivViews'", RippleItemView.class), Utils.findRequiredViewAsType(source, R.id.rivUnband, "field 'rivViews'", RippleItemView.class));
    target.tvCards = Utils.arrayOf((TextView) Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvCards'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvCards'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvNoble, "field 'tvCards'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvEquip, "field 'tvCards'", TextView.class));
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the fragment no longer holds its old views; any code that reads
    // them afterwards gets null.
    target.civAvatar = null;
    target.tvName = null;
    target.tvId = null;
    target.rlUserHead = null;
    target.ivBorder = null;
    target.tvUserData = null;
    target.rivViews = null;
    target.tvCards = null;
  }
}
