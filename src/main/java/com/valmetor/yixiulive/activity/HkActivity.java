/*
 * Base class for the app's screens. Each instance is pushed onto ActivityStack when created and
 * removed when destroyed. Its setContentView styles the status bar, wires the shared header back
 * button and title and runs ButterKnife binding, so subclasses must call it before using @BindView
 * fields. From the first onResume until onDestroy, a receiver listens for session expiry, forced
 * update and game cheat warning broadcasts. It reacts with a relogin dialog or by finishing.
 * Subclasses also get helpers for a blocking progress dialog and for turning Volley errors into
 * toasts.
 */
package com.valmetor.yixiulive.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.valmetor.yixiulive.ActivityStack;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.login.LoginActivity;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StatusBarUtils;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;

import org.json.JSONObject;

/**
 * 基类
 */

public class HkActivity extends BaseActivity {
    protected View rl_head_back;
    protected TextView tv_head_title;

    private ConfirmDialog confirmDialog;

    protected IntentFilter mHkFilter;
    protected BroadcastReceiver mHkReceiver;

    /**
     * getClass() is the runtime class, so each subclass gets its own simple name as tag.
     */
    protected final String TAG = getClass().getSimpleName();

    protected SweetAlertDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        StatusBarUtils.setStatusBarAlpha(this, 0);
        StatusBarUtils.setLightStatusBar(this, true);
        // Either header view may be absent from a layout, leaving its field null; setTitle checks
        // for that.
        rl_head_back = findViewById(R.id.rl_head_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        if (TextUtils.isEmpty(getTitle())) {
            tv_head_title.setText(getTitle());
        }

        if (rl_head_back != null) {
            // Default header back behaviour. A subclass can replace it by setting its own listener
            // on the same view after setContentView.
            rl_head_back.setOnClickListener(v -> {
                onBackPressed();
            });
        }

        // Binding runs after the layout is inflated, so subclass @BindView fields can be found; a
        // required view missing from the layout makes it throw.
        ButterKnife.bind(this);

    }
    protected void setTitle(String title) {
        if (tv_head_title != null) {
            tv_head_title.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered once per instance. onPause leaves it registered and only
        // onDestroy clears mHkReceiver, so later resumes skip this call.
        if (mHkReceiver == null) {
            registHkReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before removal from ActivityStack. A NullPointerException
        // from cancelling toasts is caught, so the rest of destruction still completes.
        unRegistHkReceiver();

        ActivityStack.getInstance().removeActivity(this);

        try {
            HkToast.cancelAllCloudToasts();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    protected void registHkReceiver() {
        if (mHkReceiver == null) {
            mHkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // Each broadcast carries one action, so at most one of these branches runs.
                    // Session expiry shows a toast and then the relogin dialog.
                    if ("bd_sxb_exit".equals(action)) {
                        HkToast.create(HkActivity.this.self(), "登录已失效，请重新登录!", HkToast.Duration.EXTRA_LONG).show();
                        exitToRelogin();
                    }
                    if ("force_update".equals(action)) {
                        HkToast.create(HkActivity.this.self(), "APP需要升级!", HkToast.Duration.EXTRA_LONG).show();
                        forceUpdate();
                    }
                    if ("game_cheat_warning".equals(action)) {
                        // The warning text travels in an extra named like the action itself.
                        String msg = intent.getStringExtra("game_cheat_warning");
                        gameCheatWarning(msg);
                    }
                }
            };
        }
        if (mHkFilter == null) {
            mHkFilter = new IntentFilter();
            mHkFilter.addAction("bd_sxb_exit");
            mHkFilter.addAction("force_update");
            mHkFilter.addAction("game_cheat_warning");
        }

        registerReceiver(mHkReceiver, mHkFilter);
    }

    protected void unRegistHkReceiver() {
        if (mHkReceiver != null) {
            unregisterReceiver(mHkReceiver);
            mHkReceiver = null;
        }

    }

    protected void showProgressDialog(String msg, boolean recreate) {
        if (self() == null) {
            return;
        }
        // With recreate false, a dialog already showing is kept and msg is ignored; with true, the
        // old one is cancelled and replaced by one with the new text.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (recreate == false) {
                return;
            } else {
                mProgressDialog.cancel();
            }
        }

        mProgressDialog = new SweetAlertDialog(self(), SweetAlertDialog.PROGRESS_TYPE).setTitleText(msg);
        // Context.getColor exists from API 23 (M); older versions use the Resources variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressDialog.getProgressHelper().setBarColor(self().getColor(R.color.colorAccent));
        } else {
            mProgressDialog.getProgressHelper().setBarColor(self().getResources().getColor(R.color.colorAccent));
        }
        // Neither back nor an outside touch closes the dialog, so callers must close it, e.g.
        // through cancelDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    protected void cancelDialog(SweetAlertDialog dialog) {
        if (self() == null) {
            return;
        }
        if (dialog != null) {
            dialog.cancel();
        }

    }

    protected void dealWithVolleyError(VolleyError error) {
        if (self() == null) {
            return;
        }
        String localMessage = getString(R.string.network_error);
        JSONObject errJson = JsonUtils.volleyErrorToJson(error);

        // A missing code defaults to 0, and a code of 0 is never shown.
        int errorCode = errJson.optInt("code", 0);
        String cause = errJson.optString("cause");

        if (TextUtils.isEmpty(cause)) {
            cause = localMessage;
        }

        String toastMsg;

        // The code is prefixed only in debug API mode with a non-zero code. Code 500 with cause
        // "timeout" gives the status_code string followed by "500 timeout", while outside debug
        // mode only "timeout" is shown. A missing cause falls back to the network_error string.
        if (errorCode == 0 || !ApiClient.DEBUG) {
            toastMsg = cause;
        } else {
            toastMsg = getString(R.string.status_code) + errorCode + " " + cause;
        }

        HkToast.create(self(), toastMsg, HkToast.Duration.SHORT).show();
    }

    protected void exitToRelogin() {

        // Only one relogin dialog exists at a time; another expiry broadcast while it is open does
        // nothing.
        if (confirmDialog == null || (!confirmDialog.isShowing())) {
            confirmDialog = new ConfirmDialog(self());
            confirmDialog.setTitleText("登录失效");
            confirmDialog.setMessage("您的账户已在其他地方登录或登录时间失效，请重新登录！");
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setConfirmButton("确认", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Clears the stored user and opens LoginActivity with "extra-args-login" set.
                    // It then has ActivityStack finish every screen except the login one and
                    // closes the dialog.
                    HkApplication.getInstance().deleteUser();
                    Intent intent = new Intent();
                    intent.setClass(self(), LoginActivity.class);
                    intent.putExtra("extra-args-login", true);
                    startActivity(intent);
                    ActivityStack.getInstance().finishAllExceptLogin();
                    confirmDialog.dismiss();

                }
            });
            confirmDialog.setCancelButton("  ", new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {


                }
            });
            confirmDialog.show();
        }
    }

    /**
     * These base reactions only close the current screen; subclasses can override forceUpdate and
     * gameCheatWarning to do more.
     */
    protected void forceUpdate() {
        finish();
    }

    protected void gameCheatWarning(String warning) {
        finish();
    }

}
