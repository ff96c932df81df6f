/*
 * Connects PhoneLoginFragment to its inflated layout. The constructor looks up three fields and
 * three click targets by required id, and attaches listeners that call clickBack, clickRegsit and
 * clickLogin. unbind reverses this once, clearing the fields and listeners; a second call throws.
 */
package com.valmetor.yixiulive.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class PhoneLoginFragment_ViewBinding implements Unbinder {
  private PhoneLoginFragment target;

  private View backButton;

  private View registerButton;

  private View loginButton;

  @UiThread
  public PhoneLoginFragment_ViewBinding(final PhoneLoginFragment target, View source) {
    this.target = target;

    View view;
    // The description strings only feed the exception thrown when a required view is missing or
    // has the wrong type.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.tvForget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tvForget'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_back, "method 'clickBack'");
    backButton = view;
    // The debouncing listener ignores clicks that arrive too soon after a handled one, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_regist, "method 'clickRegsit'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickRegsit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'clickLogin'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginFragment target = this.target;
    // target also serves as the bound flag: it is set to null right after this check, so a later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPassword = null;
    target.tvForget = null;

    // Removing the listeners stops the views from holding the fragment through these handlers.
    backButton.setOnClickListener(null);
    backButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
