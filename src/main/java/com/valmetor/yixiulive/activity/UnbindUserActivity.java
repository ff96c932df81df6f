/*
 * Sends a verification code to the phone number bound to the user passed in the intent, then shows
 * a code-entry screen for that number. onCreate reads the UserInfo extra and calls
 * showVerifyCodeFragment. That method first calls sendAuthCode, then adds a VerifyCodeFragment to
 * the container, hiding phoneFragment if one has been set. sendAuthCode keeps at most one pending
 * request in authRequest and cancels any earlier one before queueing a new one. Its listener shows
 * a toast chosen by the server's state code.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.login.PhoneVerifyFragment;
import com.valmetor.yixiulive.login.VerifyCodeFragment;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.utils.PhoneValidator;

import org.json.JSONObject;

public class UnbindUserActivity extends HkActivity {


    private UserInfo userInfo;
    private PhoneVerifyFragment phoneFragment;
    private VerifyCodeFragment verifyCodeFragment;
    private Request authRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_user);

        // The caller must put the UserInfo under the key "UnbindUserActivity".
        // showVerifyCodeFragment reads its bind_phone without a null check.
        userInfo = (UserInfo) getIntent().getSerializableExtra(UnbindUserActivity.class.getSimpleName());

        showVerifyCodeFragment();
    }

    /**
     * 显示验证码输入界面
     */
    public void showVerifyCodeFragment() {

        String phone = userInfo.bind_phone;

        // The code is requested before the fragment is built. The fragment is shown even when
        // sendAuthCode returns early for an invalid number.
        sendAuthCode(phone);

        // 显示验证码输入
        // phone -> 手机号
        verifyCodeFragment = VerifyCodeFragment.newInstance(phone, 4, "");

        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost of that change possibly not being restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (phoneFragment != null) {
            transaction.hide(phoneFragment);
        }

        transaction.add(R.id.container, verifyCodeFragment, verifyCodeFragment.getClass().getSimpleName())
                .show(verifyCodeFragment)
                .commitAllowingStateLoss();

    }

    /**
     * 发送验证码
     */
    private void sendAuthCode(String phone) {
        // A cancelled Volley request delivers no callbacks, so only the newest request's listener
        // can react.
        if (authRequest != null) {
            authRequest.cancel();
        }

        // An invalid number returns before any request or toast.
        if (!PhoneValidator.isPhoneNumber(phone)) {
            return;
        }

        ApiListener sendAuthListener = new ApiListener() {

            @Override
            public void onResponse(Object response) {
                handleSendCodeResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(mProgressDialog);
                if (authRequest != null) {
                    authRequest.cancel();
                    authRequest = null;
                }
                // error is null when handleSendCodeResponse routes a failure state here, so only
                // the cleanup above runs.
                if (error != null) {
                    dealWithVolleyError(error);
                }
            }

            public void handleSendCodeResponse(JSONObject response) {
                // optInt gives 0 when "state" is missing, so such a response is treated as
                // success.
                int stateCode = response.optInt("state");
                // 成功
                if (stateCode == 0) {
                    HkToast.create(UnbindUserActivity.this, getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                    // 过于频繁
                } else if (stateCode == 1010) {
                    HkToast.create(UnbindUserActivity.this, "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                } else {
                    String errorMsg = StateCodeMessages.getErrorMessage(stateCode, getApplicationContext());
                    HkToast.create(UnbindUserActivity.this, errorMsg, HkToast.Duration.SHORT).show();
                    // Any other code reuses the error path with null, which cancels the dialog and
                    // drops authRequest.
                    onErrorResponse(null);

                }
            }
        };

        authRequest = ApiClient.getInstance().sendVerificationCode(phone,
                sendAuthListener);
        ApiClient.addToQueue(authRequest);
    }

}
