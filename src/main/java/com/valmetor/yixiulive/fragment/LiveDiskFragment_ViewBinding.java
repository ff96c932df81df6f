/*
 * Wires LiveDiskFragment's six view fields and three click handlers to views in its layout, and
 * undoes all of it in unbind. Each lookup goes through Utils, which throws if a view is missing or
 * of another type, so the layout must hold every id used here. The clicked views are kept in
 * fields so unbind can detach their listeners.
 */
package com.valmetor.yixiulive.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.widget.LotteryTurntableView;
import com.sunfusheng.marqueeview.MarqueeView;

public class LiveDiskFragment_ViewBinding implements Unbinder {
  private LiveDiskFragment target;

  /**
   * recordView, tipsView and rankView hold the views that got listeners, so unbind can still reach
   * them after the target is gone.
   */
  private View recordView;

  private View tipsView;

  private View rankView;

  @UiThread
  public LiveDiskFragment_ViewBinding(final LiveDiskFragment target, View source) {
    this.target = target;

    View view;
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marqueeView, "field 'marqueeView'", MarqueeView.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    target.rb10 = Utils.findRequiredViewAsType(source, R.id.rb_10, "field 'rb10'", RadioButton.class);
    target.rb100 = Utils.findRequiredViewAsType(source, R.id.rb_100, "field 'rb100'", RadioButton.class);
    target.mRgGold = Utils.findRequiredViewAsType(source, R.id.rg_gold, "field 'mRgGold'", RadioGroup.class);
    target.turntableView = Utils.findRequiredViewAsType(source, R.id.lotteryView, "field 'turntableView'", LotteryTurntableView.class);
    view = Utils.findRequiredView(source, R.id.tv_record, "method 'showMyPrizes'");
    recordView = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a fast double
    // tap calls showMyPrizes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMyPrizes();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips, "method 'showDiskTips'");
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDiskTips();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rank, "method 'showRank'");
    rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveDiskFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.marqueeView = null;
    target.rb1 = null;
    target.rb10 = null;
    target.rb100 = null;
    target.mRgGold = null;
    target.turntableView = null;

    // Removing the listeners stops these views from holding the anonymous listeners that capture
    // the fragment.
    recordView.setOnClickListener(null);
    recordView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
    rankView.setOnClickListener(null);
    rankView = null;
  }
}
