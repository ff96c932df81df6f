/*
 * Binds a phone number to an account that came from a third-party login. The user enters a mobile
 * number and requests an SMS code through sendVerifyCode. On success a 60-second
 * VerifyCountDownTimer disables the code button and shows the remaining seconds. submitBinding
 * sends the phone, the code and the third-party data to thirdRegister. On success it stores the
 * returned User in HkApplication, posts a BindPhoneEvent and finishes the activity. Requests in
 * flight and the timer are kept in fields so onDestroy can cancel them.
 */
package com.valmetor.yixiulive.fragment;

import com.valmetor.yixiulive.utils.PhoneValidator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.BindPhoneEvent;
import com.valmetor.yixiulive.model.ThridLoginModel;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindPhoneFragment extends HkFragment implements View.OnClickListener{

    /**
     * Read from the "third_data" argument; it is null when the fragment was built with
     * newInstance, which stores no such entry.
     */
    private ThridLoginModel thirdLoginData;
    private EditText mobileInput;
    private EditText codeInput;

    /**
     * verifyRequest tracks the SMS-code request and checkRequest the binding submission; each is
     * cancelled before its action is sent again.
     */
    private Request verifyRequest;
    private Request checkRequest;
    private Request extraRequest;
    private VerifyCountDownTimer countDownTimer;

    private RelativeLayout backButton;
    private TextView titleView;
    private TextView unbindNotice;
    private TextViewWithFont verifyButton;
    private TextViewWithFont checkButton;

    public static BindPhoneFragment newInstance() {
        Bundle args = new Bundle();

        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * putSerializable requires ThridLoginModel to be Serializable; onCreate reads it back under
     * the same "third_data" key.
     */
    public static BindPhoneFragment newInstanceWithThirdLogin(ThridLoginModel thridLoginModel) {
        Bundle args = new Bundle();
        args.putSerializable("third_data", thridLoginModel);

        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factory methods set an arguments Bundle, so getArguments is non-null for fragments
        // created through them.
        assert getArguments() != null;
        thirdLoginData = (ThridLoginModel) getArguments().getSerializable("third_data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = findView(R.id.rl_head_back);
        titleView = findView(R.id.tv_head_title);
        mobileInput = findView(R.id.et_input_mobile);
        verifyButton = findView(R.id.tv_action_verify);
        codeInput = findView(R.id.et_input_code);
        checkButton = findView(R.id.tv_action_check);
        unbindNotice = findView(R.id.tv_unbind_notice);

        titleView.setText("绑定手机");

        backButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    /**
     * Cancelling the requests keeps their callbacks from running against a destroyed fragment, and
     * cancelling the timer stops onTick and onFinish from touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkRequest != null) {
            checkRequest.cancel();;
            checkRequest = null;
        }

        if (extraRequest != null) {
            extraRequest.cancel();;
            extraRequest = null;
        }

        if (verifyRequest != null) {
            verifyRequest.cancel();
            verifyRequest = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares the clicked view by identity with the stored views, so one listener
        // serves all three buttons.
        if (view == backButton) {
            goBack();
        } else if (view == verifyButton) {
            sendVerifyCode();
        } else if (view == checkButton) {
            submitBinding();
        }
    }

    private void sendVerifyCode() {
        if (verifyRequest != null) {
            verifyRequest.cancel();
        }
        final String phone = mobileInput.getText().toString();
        // An invalid number only shows a toast; no loading dialog appears and no request is sent.
        if (!PhoneValidator.isPhoneNumber(phone)) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
        } else {
            showLoading(getString(R.string.on_get_verify_code), true);
            Request<JSONObject> request = ApiClient.getInstance().sendVerificationCode(phone,
                    new ApiListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path closes the loading dialog first, so it never stays on
                            // screen after a failure.
                            cancelDialog(loadingDialog);
                            if (verifyRequest != null) {
                                verifyRequest.cancel();
                                verifyRequest = null;
                            }
                            if (error != null) {
                                showError(error);
                            }
                        }

                        public void handleResponse(JSONObject response) {
                            int state = response.optInt("state");
                            // State 0 means the code was sent: close the loading dialog, start the
                            // countdown and confirm with a toast. Any other state shows the mapped
                            // message, then onErrorResponse(null) closes the dialog without
                            // calling showError.
                            if (state == 0) {
                                cancelDialog(loadingDialog);
                                startCountDown();
                                HkToast.create(getContextSafe(),
                                        getString(R.string.send_auth_code_success), 2000).show();
                            } else {
                                String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                                HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                                onErrorResponse(null);
                            }
                        }
                    });
            verifyRequest = request;
            ApiClient.addToQueue(request);
        }
    }

    private void startCountDown() {
        // Runs for 60000 ms with a tick every 1000 ms; each tick writes the remaining whole
        // seconds on the code button.
        countDownTimer = new VerifyCountDownTimer(60000, 1000);
        countDownTimer.start();
    }

    /**
     * Checks run in order: the phone format first, then a non-empty code; each failure shows its
     * own toast and sends no request.
     */
    private void submitBinding() {
        if (checkRequest != null) {
            checkRequest.cancel();
        }

        final String phone = mobileInput.getText().toString();
        if (!PhoneValidator.isPhoneNumber(phone)) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
        } else {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_auth_password), HkToast.Duration.SHORT).show();
            } else {
                showLoading(getString(R.string.on_check), true);
                Request<JSONObject> request = ApiClient.getInstance().thirdRegister(
                        thirdLoginData, phone, code, new ApiListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                handleResponse(response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                cancelDialog(loadingDialog);
                                if (checkRequest != null) {
                                    checkRequest.cancel();
                                    checkRequest = null;
                                }
                                if (error != null) {
                                    showError(error);
                                }
                            }

                            public void handleResponse(JSONObject response) {
                                int state = response.optInt("state");
                                if (state == 0) {
                                    HkToast.create(getContext(), "绑定成功", HkToast.Duration.SHORT).show();
                                    // The "data" object becomes the current User; the event tells
                                    // subscribers the binding finished, and requireNonNull throws
                                    // if the fragment is no longer attached when the reply
                                    // arrives.
                                    User user = JsonUtils.fromJson(response.optString("data"), User.class);
                                    HkApplication.getInstance().setUser(user);
                                    EventBus.getDefault().post(new BindPhoneEvent());
                                    Objects.requireNonNull(getActivity()).finish();
                                } else {
                                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                                    onErrorResponse(null);
                                }
                            }
                        });
                checkRequest = request;
                ApiClient.addToQueue(request);
            }
        }
    }

    /**
     * An inner class rather than a static one, so its callbacks can reach verifyButton and
     * getContextSafe on the enclosing fragment.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // When getContextSafe returns null the tick skips the view updates.
            if (getContextSafe() != null) {
                verifyButton.setEnabled(false);
                // Integer division truncates, so 59999 ms remaining shows as "59".
                verifyButton.setText("" + (int)(millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (getContextSafe() != null) {
                // Restores the normal label and enables the button again so a new code can be
                // requested.
                verifyButton.setText(getString(R.string.action_get_code));
                verifyButton.setEnabled(true);
            }
        }
    }
}
