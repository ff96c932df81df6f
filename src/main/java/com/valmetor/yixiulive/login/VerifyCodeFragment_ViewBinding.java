/*
 * Binds VerifyCodeFragment's mTitle field to the TextView with id R.id.title inside a given root
 * view, and clears it again on unbind. The constructor keeps the fragment and assigns the view;
 * unbind clears both the view field and its own reference to the fragment.
 */
package com.valmetor.yixiulive.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class VerifyCodeFragment_ViewBinding implements Unbinder {
  private VerifyCodeFragment target;

  @UiThread
  public VerifyCodeFragment_ViewBinding(VerifyCodeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it to TextView; the quoted field name
    // is used in its error message when the view is absent.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyCodeFragment target = this.target;
    // The target is set to null below, so a second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
