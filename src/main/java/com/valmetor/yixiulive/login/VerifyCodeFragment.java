/*
 * Shows the phone number, takes a 4-digit SMS code in a pin view, and on confirm carries out the
 * action picked by the "phone_type" argument: 3 registers, 1 logs in by code, 4 destroys the
 * current account, and 0 and 2 open LoginActivity's reset-password screen with the phone and code.
 * A 60-second countdown, started when the view is created, keeps the resend text unclickable until
 * it ends, and a successful resend starts it again. Each server action has its own Request field
 * that is cancelled before it is replaced and cleared by its error handler. A "state" of 0 means
 * success; for login and register the "data" string is parsed into a User with Gson and passed to
 * LoginActivity.onLoginSuccess.
 */
package com.valmetor.yixiulive.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.goodiebag.pinview.Pinview;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.ActivityStack;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.KeyboardUtils;
import com.valmetor.yixiulive.utils.PhoneValidator;

import org.json.JSONObject;

public class VerifyCodeFragment extends HkFragment implements View.OnClickListener {

    public static final String TAG = VerifyCodeFragment.class.getSimpleName();

    private TextView phoneText;
    private TextView sendText;
    private Pinview pinView;
    private TextView confirmButton;

    /**
     * 1: 手机登录
     * 2: 绑定
     * 3: 手机注册
     */
    private int phoneType;

    /**
     * Empty by default; phone and password come from the arguments, and code is rewritten by the
     * pin view listener each time input is entered.
     */
    private String phone = "";
    private String code = "";
    private String password = "";

    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * Filled in by VerifyCodeFragment_ViewBinding, and only type 4 changes its text.
     */
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Each action keeps its own request, so resending a code does not cancel a pending login,
     * register or unbind call.
     */
    private Request sendCodeRequest;
    private Request registerRequest;
    private Request loginRequest;
    private Request unbindRequest;


    private TextView titleText;
    private ImageView backButton;

    public static VerifyCodeFragment newInstance(String phone, int type, String password) {
        Bundle args = new Bundle();
        args.putInt("phone_type", type);
        args.putString("phone", phone);
        args.putString("password", password);
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_input_identify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneType = getArguments().getInt("phone_type", -1);
        phone = getArguments().getString("phone", "");
        password = getArguments().getString("password", "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        sendText = (TextView) view.findViewById(R.id.tv_send);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        pinView = (Pinview) view.findViewById(R.id.pinview);
        pinView.setFocusable(true);
        pinView.setFocusableInTouchMode(true);
        pinView.requestFocus();
        // After a 500 ms delay the keyboard is opened for the pin view and a click is performed on
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(pinView);
                pinView.performClick();
            }
        }, 500);
        titleText = (TextView) view.findViewById(R.id.tv_center);
        backButton = (ImageView) view.findViewById(R.id.iv_head_back);
        titleText.setText("验证码");

        sendText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
                goBack();
            }
        });

        // The button label follows the type, and type 4 also retitles the screen; any other type
        // keeps the layout's labels.
        if (phoneType == 0) {
            confirmButton.setText("下一步");
        }
        if (phoneType == 2) {
            confirmButton.setText("绑定");
        }
        if (phoneType == 3) {
            confirmButton.setText("完成注册");
        }
        if (phoneType == 1) {
            confirmButton.setText("登录");
        }
        if (phoneType == 4) {
            mTitle.setText("输入短信验证码解绑用户");
            confirmButton.setText("解绑用户");
        }
        // append adds the number after whatever text the layout already gives this view.
        phoneText.append(phone);

        pinView.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Only the length of this value is checked, in isCodeValid.
                code = pinview.getValue();
            }
        });

        // The field is null the first time; if the view is built again for the same instance, the
        // old timer is stopped before the new one replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 000 ms in 1 000 ms ticks; each tick shows whole seconds left, for example 59 400 ms
        // left / 1000 = 59, giving "（59秒后重发）". onFinish makes the text clickable again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendText.setText("（" + (millisUntilFinished / 1000) + "秒后重发）");
            }

            @Override
            public void onFinish() {
                sendText.setText("点击发送验证码");
                sendText.setClickable(true);
            }
        };
        startCountDown();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                sendCode();
                break;
            case R.id.tv_confirm:
                // The type checks are separate ifs, but the types differ, so at most one action
                // runs; a type outside 0 to 4 does nothing.
                if (isCodeValid()) {
                    if (phoneType == 3) {
                        registerUser();
                    }
                    if (phoneType == 2 || phoneType == 0) {
                        ((LoginActivity) getActivity()).showResetPassword(phone, code, phoneType);
                    }
                    if (phoneType == 1) {
                        loginWithCode();
                    }
                    if (phoneType == 4) {
                        unbindUser();
                    }
                }
                break;
        }
    }

    private boolean isCodeValid() {
        boolean isValid = false;
        // Exactly 4 characters pass; 3 or 5 both get the "incomplete" toast.
        if (code.length() != 4) {
            Toast.makeText(getActivity(), "验证码输入不完整", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void startCountDown() {
        // Cancelling before start makes a running countdown restart from 60 s rather than run
        // twice; clicks stay off until onFinish.
        countDownTimer.cancel();
        sendText.setClickable(false);
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks write to sendText after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        // Same send flow as in PhoneVerifyFragment, except that success restarts the countdown
        // instead of navigating.
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            HkToast.create(getContext(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }
        showLoading(getString(R.string.on_get_verify_code), true);
        sendCodeRequest = ApiClient.getInstance().sendVerificationCode(phone, new ApiListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (sendCodeRequest != null) {
                    sendCodeRequest.cancel();
                    sendCodeRequest = null;
                }
                if (error != null) {
                    // 处理错误
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                int state = result.optInt("state");
                if (state == 0) {
                    cancelDialog(loadingDialog);
                    startCountDown();
                    HkToast.create(getContext(), getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                } else if (state == 1010) {
                    cancelDialog(loadingDialog);
                    HkToast.create(getContext(), "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(sendCodeRequest);
    }

    /**
     * 手机注册
     */
    private void registerUser() {
        if (registerRequest != null) {
            registerRequest.cancel();
        }
        // Registration shows no loading dialog.
        registerRequest = ApiClient.getInstance().phoneReg(phone, code, password, new ApiListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (registerRequest != null) {
                    registerRequest.cancel();
                    registerRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                // The whole response is written to the log at error level.
                Log.e(TAG, "onResponse: " + result);
                int state = result.optInt("state");
                if (state == 0) {
                    // The "data" field is read as a string and parsed into a User by a new Gson
                    // instance.
                    User user = new GsonBuilder().create().fromJson(result.optString("data"), User.class);
                    ((LoginActivity) getActivity()).onLoginSuccess(user);
                } else if (state == 1006) {
                    HkToast.create(getContext(), "手机号码已注册，请前往登录", HkToast.Duration.SHORT).show();
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    // The null argument skips showError, so only the toast above is shown, and the
                    // request reference is dropped.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(registerRequest);
    }

    /**
     * 手机验证码登录
     */
    private void loginWithCode() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        // Login by code shows no loading dialog; the phone and the 4-digit code are sent.
        loginRequest = ApiClient.getInstance().loginV(phone, code, new ApiListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginRequest != null) {
                    loginRequest.cancel();
                    loginRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                Log.e(TAG, "onResponse: " + result);
                int state = result.optInt("state");
                if (state == 0) {
                    User user = new GsonBuilder().create().fromJson(result.optString("data"), User.class);
                    ((LoginActivity) getActivity()).onLoginSuccess(user);
                } else {
                    // 状态码异常
                    String msg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(loginRequest);
    }

    /**
     * 解绑用户
     */
    private void unbindUser() {
        if (unbindRequest != null) {
            unbindRequest.cancel();
        }
        // The dialog is shown before the user check, so the early return below has to dismiss it.
        showLoading(getString(R.string.on_unbind_user), true);
        User user = HkApplication.getInstance().getCurrentUser();
        // A logged-in user with a non-empty uid is required; otherwise the user sees a failure
        // toast and no request is made.
        if (user == null || user.getUid().isEmpty()) {
            dismissLoading();
            HkToast.create(getContext(), "解绑失败", HkToast.Duration.SHORT).show();
            return;
        }
        // The request takes the uid from the user's uid field, while the check above went through
        // getUid().
        unbindRequest = ApiClient.getInstance().destroyAccount(phone, user.uid, code, new ApiListener() {
            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (unbindRequest != null) {
                    unbindRequest.cancel();
                    unbindRequest = null;
                }
                dismissLoading();
                if (error != null) {
                    HkToast.create(getContext(), "解绑失败", HkToast.Duration.SHORT).show();
                }
            }

            public void handleResponse(JSONObject result) {
                dismissLoading();
                Log.e(TAG, "onResponse: " + result);
                int state = result.optInt("state");
                if (state == 0) {
                    HkToast.create(getContext(), "解绑成功", HkToast.Duration.SHORT).show();
                    // Order on success: delete the stored user, build an intent to LoginActivity
                    // with "extra-args-login" set to true, finish this activity, start the login
                    // screen, then ask ActivityStack to finish every activity except the login
                    // one.
                    HkApplication.getInstance().deleteUser();
                    Intent intent = new Intent();
                    intent.setClass(getContextSafe(), LoginActivity.class);
                    intent.putExtra("extra-args-login", true);
                    getActivity().finish();
                    startActivity(intent);
                    ActivityStack.getInstance().finishAllExceptLogin();
                } else {
                    // 状态码异常
                    StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), "解绑失败", HkToast.Duration.SHORT).show();
                    // Clears unbindRequest and dismisses the loading dialog; the null error means
                    // no second toast.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(unbindRequest);
    }
}
