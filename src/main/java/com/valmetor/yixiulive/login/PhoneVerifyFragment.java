/*
 * Collects a phone number (and, for type 3, a password) and asks the server to send an SMS
 * verification code, then hands the phone, password and type to LoginActivity's verify-code
 * screen. The type arrives through the "phone_type" argument read in onCreate, and it decides both
 * whether the password field is shown and which of the two send paths onClick takes. Both send
 * paths keep the in-flight call in the shared request field, cancelling any earlier one first, and
 * onDestroy cancels whatever is still held. A server "state" of 0 is success, 1010 and (in the
 * register path) 1006 get their own messages, and any other code is mapped through
 * StateCodeMessages before the error handler runs.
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
import com.valmetor.yixiulive.utils.KeyboardUtils;
import com.valmetor.yixiulive.utils.PhoneValidator;

import org.json.JSONObject;

public class PhoneVerifyFragment extends HkFragment implements View.OnClickListener{

    public static final String TAG = PhoneVerifyFragment.class.getSimpleName();

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView nextButton;

    /**
     * 1: 手机登录
     * 2: 绑定
     * 3: 手机注册
     */
    private int phoneType;

    /**
     * The one outstanding send request shared by both send paths; it is replaced on each send, and
     * set to null by the error handler or onDestroy, while a successful response leaves it set
     * until the next send cancels it.
     */
    private Request request;
    /**
     * Copied from the edit texts on each click, so the response callbacks forward exactly the
     * values that were submitted.
     */
    private String phone, password;

    /**
     * The type is stored under "phone_type"; onCreate reads it back with -1 as the default, and -1
     * matches none of the types tested in this class.
     */
    public static PhoneVerifyFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("phone_type", type);
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_mobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneType = getArguments().getInt("phone_type", -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText) view.findViewById(R.id.etAccount);
        // Focus and the soft keyboard go to the account field as soon as the view exists, so the
        // user can type the number straight away.
        accountEdit.setFocusable(true);
        accountEdit.setFocusableInTouchMode(true);
        accountEdit.requestFocus();
        KeyboardUtils.showSoftInput(accountEdit);
        passwordEdit = (EditText) view.findViewById(R.id.etPassword);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.iv_head_back).setOnClickListener(v -> {
            // The back arrow pops this fragment off the fragment back stack.
            getFragmentManagerSafe().popBackStack();
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only type 3 makes the password field visible; for other types it keeps the layout's
        // visibility, yet its text, possibly empty, is still read on every click.
        if (phoneType == 3) {
            passwordEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any request still held is passed to cancel() and the reference cleared when the fragment goes
        // away.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                phone = accountEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // Types 0 and 4 take sendVerifyCode, and every other value, including 1, 2, 3 and
                // -1, falls through to sendRegisterCode; the inner break keeps both from running
                // for one click.
                if (PhoneValidator.isPhoneNumber(phone)) {
                    if (phoneType == 0 || phoneType == 4) {
                        sendVerifyCode();
                        break;
                    }
                    sendRegisterCode();
                } else {
                    // An invalid number shows a long toast and nothing is sent.
                    Toast.makeText(getContext(),"输入的手机号无效", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {
        // The new request replaces the one held in request, and the old one is handed to cancel()
        // first. The phone is validated again even though onClick has already checked it.
        if (request != null) {
            request.cancel();
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            HkToast.create(getContext(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }
        // Every branch of the callbacks below closes this dialog, either directly or by calling
        // onErrorResponse(null).
        showLoading(getString(R.string.on_get_verify_code), true);
        // The listener reads and clears the same request field that is assigned here, and the
        // request is only sent once it is passed to addToQueue at the end.
        request = ApiClient.getInstance().sendVerificationCode(phone, new ApiListener() {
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
                // A null error means handleResponse has already shown its own toast, so showError
                // is skipped and only the cleanup above runs.
                if (error != null) {
                    // 处理错误
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                int state = result.optInt("state");
                if (state == 0) {
                    cancelDialog(loadingDialog);
                    // Navigation only happens when the host is a LoginActivity; elsewhere just the
                    // success toast shows. An empty password is forwarded because this path never
                    // uses the password field.
                    if (getActivity() instanceof LoginActivity) {
                        ((LoginActivity) getActivity()).showVerifyCode(phone, "", phoneType);
                    }
                    HkToast.create(getContext(), getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                } else if (state == 1010) {
                    cancelDialog(loadingDialog);
                    HkToast.create(getContext(), "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    // Unknown states reuse the error handler to close the dialog and drop the
                    // request reference.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    /**
     * 发送短信验证码
     */
    private void sendRegisterCode() {
        // Follows the same steps as sendVerifyCode, but it forwards the typed password and also
        // recognises state 1006.
        if (request != null) {
            request.cancel();
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            HkToast.create(getContext(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }
        showLoading(getString(R.string.on_get_verify_code), true);
        request = ApiClient.getInstance().sendVerificationCode(phone, new ApiListener() {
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
                int state = result.optInt("state");
                // The dialog is closed here for every state before the branches run.
                cancelDialog(loadingDialog);
                // On success getActivity() is cast straight to LoginActivity, so this path relies
                // on being hosted there.
                if (state == 0) {
                    HkToast.create(getContext(), getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                    ((LoginActivity) getActivity()).showVerifyCode(phone, password, phoneType);
                } else if (state == 1010) {
                    cancelDialog(loadingDialog);
                    HkToast.create(getContext(), "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                } else if (state == 1006) {
                    // State 1006 means the number is already registered; it only shows a toast and
                    // does not call the error handler, so request stays referenced.
                    HkToast.create(getContext(), "手机号码已注册，请前往登录", HkToast.Duration.SHORT).show();
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }
}
