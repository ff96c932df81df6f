/*
 * Connects ChooseLoginFragment's view fields and click methods to its layout, and undoes the
 * connection on unbind. The constructor looks up the notice text and the video view into the
 * fragment's fields. It then gives the tvPhone and tvWechat views debouncing listeners that call
 * clickPhone and clickWechat, and keeps those views so unbind can detach the listeners. unbind
 * runs once; a second call throws.
 */
package com.valmetor.yixiulive.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

public class ChooseLoginFragment_ViewBinding implements Unbinder {
  private ChooseLoginFragment target;

  private View viewPhone;

  private View viewWechat;

  @UiThread
  public ChooseLoginFragment_ViewBinding(final ChooseLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string names the failing field in that message.
    target.mTvSuperlink = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvSuperlink'", SuperLinkTextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.tvPhone, "method 'clickPhone'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvWechat, "method 'clickWechat'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickWechat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseLoginFragment target = this.target;
    // A null target means unbind already ran, so repeated unbinding fails loudly instead of
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSuperlink = null;
    target.videoView = null;

    // Detaching the listeners stops the views from keeping the fragment reachable after unbinding.
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
  }
}
