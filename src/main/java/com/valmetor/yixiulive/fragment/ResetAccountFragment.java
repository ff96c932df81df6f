/*
 * Resets an account password by a mobile verification code. Taps go through onClick: the verify
 * action asks for a code for the typed number, the login button runs validateInputs and then
 * submitReset, the eye icons switch password visibility, and the back header hides the keyboard
 * and finishes the activity. A successful code request starts a 60-second CodeCountDownTimer that
 * disables the verify action and shows the seconds left. Each of the two requests has its own
 * field and is cancelled before being replaced, on its error path and in onDestroyView; a
 * successful reset finishes the hosting activity.
 */
package com.valmetor.yixiulive.fragment;

import com.valmetor.yixiulive.utils.PhoneValidator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.KeyboardUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

/**
 * Uses HkFragment's findView, showLoading, cancelDialog with loadingDialog, and showError.
 */
public class ResetAccountFragment extends HkFragment implements View.OnClickListener {

    private RelativeLayout headBack;
    private TextView titleText;
    private TextView verifyAction;
    private TextView loginText;
    private EditText mobileInput;
    private EditText codeInput;
    private EditText password1Input;
    private EditText password2Input;
    private TextViewWithFont loginButton;
    private ImageView eyeToggle1;
    private ImageView eyeToggle2;
    /**
     * Starts false; toggleInputType reads it to pick the new input type and then flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Null until the first successful code request; onDestroyView cancels it.
     */
    private CodeCountDownTimer countDownTimer;

    private Request verifyRequest;
    private Request resetRequest;

    public static ResetAccountFragment newInstance(){
        return new ResetAccountFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_account, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headBack = (RelativeLayout) findView(R.id.rl_head_back);
        titleText = (TextView) findView(R.id.tv_head_title);
        verifyAction = (TextView) findView(R.id.tv_action_verify);
        loginText = (TextView) findView(R.id.tv_action_login);
        mobileInput = (EditText) findView(R.id.et_input_mobile);
        codeInput = (EditText) findView(R.id.et_input_code);
        password1Input = (EditText) findView(R.id.et_input_password1);
        password2Input = (EditText) findView(R.id.et_input_password2);
        loginButton = (TextViewWithFont) findView(R.id.tv_action_login);
        eyeToggle1 = (ImageView) findView(R.id.iv_password_eye1);
        eyeToggle2 = (ImageView) findView(R.id.iv_password_eye2);

        titleText.setText(getResources().getText(R.string.please_reset_text));
        // All five views share this listener, and onClick tells them apart by reference.
        verifyAction.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        eyeToggle1.setOnClickListener(this);
        eyeToggle2.setOnClickListener(this);
        headBack.setOnClickListener(this);
    }

    /**
     * An earlier code request goes through cancel() before the number is checked. An invalid number
     * only shows a toast and sends nothing.
     */
    private void requestVerifyCode(){
        if (verifyRequest != null){
            verifyRequest.cancel();
        }
        String mobile = mobileInput.getText().toString();
        if (!PhoneValidator.isPhoneNumber(mobile)){
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }
        // The loading dialog shows before queuing; every response branch and the error path
        // dismiss it.
        showLoading(getString(R.string.on_get_verify_code), true);
        verifyRequest = ApiClient.getInstance().sendVerificationCode(mobile, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (verifyRequest != null) {
                    verifyRequest.cancel();
                    verifyRequest = null;
                }
                // The error is null when handleResponse calls this after a non-zero state; that
                // message was already toasted, so showError is skipped.
                if (error != null){
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response){
                int state = response.optInt("state");
                // Only on success does the countdown start and lock the verify action.
                if (state == 0){
                    cancelDialog(loadingDialog);
                    startCountDown();
                    HkToast.create(getContextSafe(), getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                }else if (state == 1010){
                    cancelDialog(loadingDialog);
                    HkToast.create(getContextSafe(), "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                }else {
                    // Other states take a message from StateCodeMessages with the app context;
                    // onErrorResponse(null) then dismisses the dialog and clears the request.
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(verifyRequest);
    }

    // 11-digit mobile, 4-digit code, two matching passwords of 6-16 characters
    private boolean validateInputs(){
        // Stays false unless every check passes; only the first failing check shows a toast.
        boolean success = false;
        // Before onViewCreated the views are null, and the method returns false without a toast.
        if (mobileInput == null || codeInput == null || password1Input == null || password2Input == null) return false;
        // Only the length is checked, so any 11 characters pass this step.
        if (mobileInput.getText() == null || mobileInput.getText().toString().length() != 11) {
            HkToast.create(getContextSafe(), "请输入有效的手机号码", HkToast.Duration.SHORT).show();
        }else if (codeInput.getText() == null || codeInput.getText().toString().length() != 4){
            HkToast.create(getContextSafe(), "请输入4位验证码", HkToast.Duration.SHORT).show();
        }else if (password1Input.getText() == null || password2Input.getText() == null || password1Input.getText().toString().length() < 6 || password1Input.getText().toString().length()> 16 || password2Input.getText().toString().length() < 6 || password2Input.getText().toString().length() > 16){
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_password_error), HkToast.Duration.SHORT).show();
        }else if (!password1Input.getText().toString().equals(password2Input.getText().toString())){
            HkToast.create(getContextSafe(), "两次密码不一致", HkToast.Duration.SHORT).show();
        }else {
            success = true;
        }
        return success;
    }

    /**
     * onClick calls this only after validateInputs returns true; password1Input is sent because
     * both fields match by then.
     */
    private void submitReset(){
        if (resetRequest != null){
            resetRequest.cancel();
        }
        showLoading("正在重置....", true);
        String mobile = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = password1Input.getText().toString();
        resetRequest = ApiClient.getInstance().resetPassword(mobile, code, password, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (resetRequest != null) {
                    resetRequest.cancel();
                    resetRequest = null;
                }
                if (error != null){
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response){
                Log.e("ResetAccountFragment", "reset - onResponse: " + response);
                // The dialog is dismissed before branching, so both outcomes leave it closed.
                cancelDialog(loadingDialog);
                int state = response.optInt("state");
                if (state == 0){
                    HkToast.create(getContextSafe(), "密码重置成功！", HkToast.Duration.SHORT).show();
                    // Finishing the activity closes the whole reset screen.
                    getActivity().finish();
                }else {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();
                    // onErrorResponse(null) clears resetRequest without a second error message.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(resetRequest);
    }

    /**
     * Both request fields go through cancel() and are cleared when the view goes.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (resetRequest != null){
            resetRequest.cancel();
            resetRequest = null;
        }
        if (verifyRequest != null){
            verifyRequest.cancel();
            verifyRequest = null;
        }
        // Cancelling the timer stops onTick and onFinish after the view is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(){
        // 60,000 ms in 1,000 ms steps.
        countDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
        countDownTimer.start();
    }

    @Override public void onClick(View v) {
        if (v == verifyAction) requestVerifyCode();
        // The && means submitReset runs only when validateInputs returns true; a failed check has
        // already shown its toast.
        if (v == loginButton && validateInputs()) submitReset();
        if (v == eyeToggle1) {
            toggleInputType(password1Input);
        }
        if (v == eyeToggle2) {
            toggleInputType(password2Input);
        }
        if (v == headBack) {
            // The keyboard is hidden before the activity finishes.
            KeyboardUtils.hideSoftInput(getActivity());
            getActivity().finish();
        }
    }

    // switches the field between hidden and visible password
    private void toggleInputType(EditText input){
        // If visible, the field goes back to masked input; otherwise it shows plain text.
        if (passwordVisible){
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        passwordVisible = !passwordVisible;
    }

    /**
     * An inner class, so it can reach verifyAction and the fragment's getActivity and getString.
     */
    class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onTick(long millisUntilFinished) {
            // The getActivity check skips UI updates once the fragment is detached.
            if (getActivity() != null) {
                verifyAction.setEnabled(false);
                // Integer division gives whole seconds, e.g. 59,400 ms shows "59".
                verifyAction.setText(millisUntilFinished/1000 + "");
            }
        }

        @Override public void onFinish() {
            if (getActivity() != null) {
                // Restores the label and re-enables the action so a new code can be requested.
                verifyAction.setText(getString(R.string.action_get_code));
                verifyAction.setEnabled(true);
            }
        }
    }
}
