/*
 * Lets the user type a new password twice and, when both entries match, sends it to the server
 * together with the phone number and verification code this fragment was created with. newInstance
 * packs phone, code and type into the arguments, and onCreate unpacks them, using empty strings
 * and -1 as defaults. onClick checks the match, keeps the second entry as newPassword and calls
 * resetPassword unless the type is 2. resetPassword holds the call in the request field; state 0
 * shows a toast and switches LoginActivity to its choose-login screen, and any other state shows
 * the mapped message and runs the error handler.
 */
package com.valmetor.yixiulive.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;

import org.json.JSONObject;

public class ResetPasswordFragment extends HkFragment implements View.OnClickListener {

    public static final String TAG = ResetPasswordFragment.class.getSimpleName();

    private EditText passwordEdit1;
    private EditText passwordEdit2;
    private TextView confirmButton;

    /**
     * Read from the arguments in onCreate and passed unchanged to the reset call.
     */
    private String verifyCode;
    private String phone;
    private String newPassword;
    /**
     * The pending reset call; it is cancelled before being replaced and set to null by the error
     * handler.
     */
    private Request request;

    /**
     * 1: 手机登录
     * 2: 绑定
     * 3: 手机注册
     */
    private int phoneType;

    public static ResetPasswordFragment newInstance(String phone, String code, int type) {
        Bundle args = new Bundle();
        args.putString("verify_code", code);
        args.putString("phone_number", phone);
        args.putInt("phone_type", type);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyCode = getArguments().getString("verify_code", "");
        phone = getArguments().getString("phone_number", "");
        phoneType = getArguments().getInt("phone_type", -1);
        // Empty until a matching pair is confirmed in onClick.
        newPassword = "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordEdit1 = (EditText) view.findViewById(R.id.etPassword1);
        passwordEdit2 = (EditText) view.findViewById(R.id.etPassword2);
        confirmButton = (TextView) view.findViewById(R.id.tv_next);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // A mismatch has already shown its toast inside isPasswordMatch, so a false result
                // needs no further handling here.
                boolean validateOk = isPasswordMatch();
                if (validateOk) {
                    newPassword = passwordEdit2.getText().toString();
                    // For type 2 the password is stored but nothing is sent from this class.
                    if (phoneType != 2) {
                        resetPassword();
                    }
                }
                break;
        }
    }

    /**
     * 验证密码是否一致
     */
    private boolean isPasswordMatch() {
        boolean isMatch = false;
        String password1 = passwordEdit1.getText().toString();
        String password2 = passwordEdit2.getText().toString();
        // String.equals compares exactly, so case and spaces count, and two empty fields pass as a
        // match.
        if (!password1.equals(password2)) {
            Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            isMatch = true;
        }
        return isMatch;
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // The held request is handed to cancel() before being replaced by the new one.
        if (request != null) {
            request.cancel();
        }
        // The dialog is closed either at the top of handleResponse or in onErrorResponse.
        showLoading("正在重置密码....", true);
        request = ApiClient.getInstance().resetPassword(phone, verifyCode, newPassword, new ApiListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (request != null) {
                    request.cancel();
                    request = null;
                }
                if (error != null) {
                    // 处理错误
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                // The dialog is closed first, whatever state the server returns.
                cancelDialog(loadingDialog);
                int state = result.optInt("state");
                if (state == 0) {
                    HkToast.create(getContext(), "重置密码成功！", HkToast.Duration.SHORT).show();
                    ((LoginActivity) getActivity()).showChooseLogin();
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    // Passing null skips showError, so the mapped message above is the only one
                    // the user sees, and the request reference is dropped.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }
}
