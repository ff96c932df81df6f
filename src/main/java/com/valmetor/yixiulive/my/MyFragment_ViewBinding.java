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

    target.civAvatar = Utils.a(source, R.id.civAvatar, "field 'civAvatar'", ImageView.class);
    target.tvName = Utils.a(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvId = Utils.a(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.rlUserHead = Utils.a(source, R.id.rlUserHead, "field 'rlUserHead'", RelativeLayout.class);
    target.ivBorder = Utils.a(source, R.id.ivBorder, "field 'ivBorder'", ImageView.class);
    // Order matters: showUserView writes the follow count to tvUserData[0] and the fans count to
    // tvUserData[1]. Keep this order the same as the @BindViews list in MyFragment.
    target.tvUserData = Utils.a((TextView) Utils.a(source, R.id.tvFollowCount, "field 'tvUserData'", TextView.class), Utils.a(source, R.id.tvFansCount, "field 'tvUserData'", TextView.class));
    // These eleven ids follow the rivViews @BindViews order in MyFragment. Every one must be
    // present in the layout passed as source.
    target.rivViews = Utils.a((RippleItemView) Utils.a(source, R.id.rivLive, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivAccount, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivLevel, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivPush, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivRank, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivHostLevel, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivReport, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivContact, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivSetting, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivMyRecord, "field 'rivViews'", RippleItemView.class), Utils.a(source, R.id.rivUnband, "field 'rivViews'", RippleItemView.class));
    target.tvCards = Utils.a((TextView) Utils.a(source, R.id.tvMessage, "field 'tvCards'", TextView.class), Utils.a(source, R.id.tvSign, "field 'tvCards'", TextView.class), Utils.a(source, R.id.tvNoble, "field 'tvCards'", TextView.class), Utils.a(source, R.id.tvEquip, "field 'tvCards'", TextView.class));
  }
}
