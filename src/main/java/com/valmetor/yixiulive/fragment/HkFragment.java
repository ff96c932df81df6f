/*
 * Base fragment that adds a loading dialog, a confirm dialog and error toasts to BaseFragment.
 * showLoading keeps one loadingDialog, dismissLoading hides it and onPause cancels it. showError
 * turns a VolleyError into toast text, and showConfirmDialog builds a new confirmDialog on each
 * call. showLoading, cancelDialog and showError return early when getContextSafe() yields null.
 * onDetach clears outstanding HkToast toasts.
 */
package com.valmetor.yixiulive.fragment;

import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class HkFragment extends BaseFragment {

	/**
	 * The single progress dialog managed by showLoading, dismissLoading and onPause.
	 */
	protected SweetAlertDialog loadingDialog;
	

	protected SweetAlertDialog confirmDialog;
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loading dialog is cancelled on every pause, so the next showLoading builds a new
		// one.
		cancelDialog(loadingDialog);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		HkToast.cancelAllCloudToasts();
	}

	protected void showLoading(String text, boolean cancelable) {
		if (getContextSafe() == null) {
			return;
		}
		// A new dialog is built when none is showing, or when cancelable is true. With a dialog up
		// and cancelable false, the call does nothing and the old title stays. With cancelable
		// true, the old dialog is cancelled and replaced.
		if ((loadingDialog == null || !loadingDialog.isShowing()) || cancelable) {
			if(loadingDialog!=null&&loadingDialog.isShowing()&&cancelable){
				loadingDialog.cancel();
			}
			loadingDialog = new SweetAlertDialog(getContextSafe(),
					SweetAlertDialog.PROGRESS_TYPE).setTitleText(text);
            // Context.getColor(int) exists from API 23 (M); older versions read the color through
            // Resources.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                loadingDialog.getProgressHelper().setBarColor(getContextSafe().getColor(R.color.colorAccent));
            } else {
                loadingDialog.getProgressHelper().setBarColor(getContextSafe().getResources().getColor(R.color.colorAccent));
            }
			// The dialog always ignores back presses and outside touches, whatever cancelable was
			// passed; cancelable only decides whether a visible dialog is replaced.
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	protected void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	protected void cancelDialog(SweetAlertDialog dialog) {
		// Passing null, or calling after the context is gone, does nothing.
		if (getContextSafe() == null || dialog == null) {
			return;
		}
		dialog.cancel();
	}
	
	
	
	/**
	 * 显示网络请求错误，或显示提示语
	 * @param err
	 */
	protected void showError(VolleyError err) {
		if (getContextSafe() == null) {
			return;
		}

		// Starts with the generic network_error text and uses the server's "cause" instead when it
		// is non-empty.
		String text = getString(R.string.network_error);
		JSONObject errInfo = JsonUtils.volleyErrorToJson(err);
		
		// optInt defaults to 0, so a missing code never adds a prefix. With code 500, cause "x"
		// and ApiClient.DEBUG set, the text becomes the status_code string followed by "500 x".
		int code = errInfo.optInt("code", 0);
		String cause = errInfo.optString("cause");
		
		text = TextUtils.isEmpty(cause) ? text : cause;
		if (code != 0 && ApiClient.DEBUG) {
			text = getString(R.string.status_code) + code + " " + text;
		}
		
		HkToast.create(getContextSafe(), text, HkToast.Duration.SHORT).show();
	}


    /**
     * false 不可见
     * true 可见
     * @return
     */
    public boolean isVisibleToUser() {
        // Needs all three at once: resumed, visible hint set, and not hidden by a transaction.
        return this.isResumed() && this.getUserVisibleHint() && !isHidden();
    }



	protected void showConfirmDialog(boolean cancelable, String message, boolean showCancelButton,
									 SweetAlertDialog.OnSweetClickListener confirmListener,
									 SweetAlertDialog.OnSweetClickListener cancelListener) {
		// The title is empty; the message goes in the content text.
		confirmDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            confirmDialog.getProgressHelper().setBarColor(getContext().getColor(R.color.colorAccent));
        } else {
            confirmDialog.getProgressHelper().setBarColor(getContext().getResources().getColor(R.color.colorAccent));
        }
		// The one cancelable flag controls both back-press and outside-touch dismissal.
		confirmDialog.setCancelable(cancelable);
		confirmDialog.setContentText(message);
		confirmDialog.setCanceledOnTouchOutside(cancelable);
		confirmDialog.setConfirmText("确定");
		// A missing listener falls back to one that calls dismissWithAnimation() on the dialog, so the button always
		// has a handler.
		if (confirmListener == null) {
			confirmListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismissWithAnimation();
				}
			};
		}

		confirmDialog.setConfirmClickListener(confirmListener);
		confirmDialog.showCancelButton(showCancelButton);
		// When the cancel button is shown without a listener, a default one dismisses the dialog
		// with animation.
		if (showCancelButton) {
			confirmDialog.setCancelText("取消");
            SweetAlertDialog.OnSweetClickListener cancelClickListener = (cancelListener == null ?
                    new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
			}: cancelListener
            );
			confirmDialog.setCancelClickListener(cancelClickListener);
		}
		confirmDialog.show();
	}
}
