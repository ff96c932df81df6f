/*
 * Shows a phone-and-password login page whose views and click handlers are bound by
 * PhoneLoginFragment_ViewBinding. A login tap checks for an 11-character number and a non-empty
 * password of 6 to 16 characters. It then queues one login request and, on state 0, passes the
 * parsed User to onLoginSuccess on the host LoginActivity. Back pops the back stack, while the
 * register and forgot-password taps call showPhoneVerify on the activity with 3 and 0.
 */
package com.valmetor.yixiulive.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class PhoneLoginFragment extends HkFragment{
    public static final String TAG = PhoneLoginFragment.class.getSimpleName();
    /**
     * The binding class fills these in and sets them back to null in its unbind.
     */
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    /**
     * Only one login request is tracked; a new tap cancels the previous one first.
     */
    private Request loginRequest;
    /**
     * Attaches an empty Bundle as the arguments.
     */
    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_phone_login;
    }

    /**
     * The binding class supplies the view id for each of these handlers.
     */
    @OnClick
    public void clickBack() {
        getFragmentManagerSafe().popBackStack();
    }

    @OnClick
    public void clickRegsit() {
        ((LoginActivity)getActivity()).showPhoneVerify(3);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)findView(R.id.tv_center)).setText("手机登录");
        // This tap is wired here by hand, not through the binding class, and assumes the host is a
        // LoginActivity.
        tvForget.setOnClickListener(v -> {
            ((LoginActivity)getActivity()).showPhoneVerify(0);
        });
    }
    @OnClick
    public void clickLogin() {
        loginWithPassword();
    }

    private void loginWithPassword() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        String mobile = etAccount.getText().toString();
        if (mobile.length() != 11) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }

        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(password)) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_auth_password), HkToast.Duration.SHORT)
                    .show();
            return;
        }
        // Same range as the other login screen: 6 to 16 characters inclusive, with the empty case
        // caught first.
        if (password.length() < 6 || password.length() > 16) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_password_error), HkToast.Duration.SHORT)
                    .show();
            return;
        }

        showLoading(getString(R.string.on_login), true);
        loginRequest = ApiClient.getInstance().login(mobile, password, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (loginRequest != null) {
                    loginRequest.cancel();
                    loginRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            // On state 0 the dialog is closed and the User goes to the activity. Any other state
            // shows the mapped message and reuses onErrorResponse(null), which closes the dialog
            // and clears loginRequest.
            public void handleResponse(JSONObject result) {
                Log.e(TAG, "login - onResponse: " + result);

                int state = result.optInt("state");
                if (state == 0) {
                    cancelDialog(loadingDialog);
                    User user = JsonUtils.fromJson(result.optString("data"), User.class);
                    Log.e(TAG, "login - onResponse: " + user.uid);
                    ((LoginActivity) getActivity()).onLoginSuccess(user);
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

        });
        ApiClient.addToQueue(loginRequest);
    }
}
