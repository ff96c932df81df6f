/*
 * ButterKnife binding for RoomControllerView: the constructor finds iv_news in the source view and
 * stores it in mIvNews, and unbind clears that field and the target.
 */
package com.valmetor.yixiulive.view.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class RoomControllerView_ViewBinding implements Unbinder {
  private RoomControllerView target;

  @UiThread
  public RoomControllerView_ViewBinding(RoomControllerView target, View source) {
    this.target = target;

    target.mIvNews = Utils.findRequiredViewAsType(source, R.id.iv_news, "field 'mIvNews'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomControllerView target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNews = null;
  }
}
