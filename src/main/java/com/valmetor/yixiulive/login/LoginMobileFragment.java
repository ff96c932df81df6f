/*
 * Drives the login screen: a mobile number field, a second field whose text is sent as the
 * password, a button that requests an SMS code, and WeChat and QQ icons that start third-party
 * login. Each network action cancels its previous request, shows a loading dialog and queues a
 * request through ApiClient. On a zero state in the JSON reply it parses a User and hands it to
 * loginWithUser, which stores it on the application and asks the host activity to open the main
 * screen. The three request fields and the countdown timer are shared state that onDestroy
 * cancels. The host activity must implement LoginHost, and loginWithUser also casts it to
 * LoginActivity.
 */
package com.valmetor.yixiulive.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BindPhoneActivity;
import com.valmetor.yixiulive.activity.ResetAccountActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.ThridLoginModel;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.shareLogin.ShareLoginCallback;
import com.valmetor.yixiulive.shareLogin.ShareLoginHelper;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.superlink.SuperLinkClickListener;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for every view it registers in onViewCreated, and as the super-link
 * listener for the notice text.
 */
public class LoginMobileFragment extends HkFragment implements View.OnClickListener, SuperLinkClickListener.ClickListener {
    public static final String TAG = LoginMobileFragment.class.getSimpleName();

    /**
     * Set in onAttach. loginWithUser casts it to LoginActivity, so the host must be that activity
     * as well as a LoginHost.
     */
    private LoginHost host;

    private EditText mobileInput;
    private EditText codeInput;
    private TextView verifyButton;
    private TextView loginButton;

    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView mobileIcon;
    private ImageView passwordEye;

    /**
     * Created only by startCountDown, after the server accepts a code request; onDestroy cancels
     * it.
     */
    private CodeCountDownTimer countDownTimer;
    private SuperLinkTextView noticeText;
    private WebView webView;
    private TextView resetHint;

    /**
     * One request of each kind is tracked. Each starter method cancels the previous one before
     * replacing the field, and the matching error handler cancels it and sets it to null.
     */
    private Request verifyRequest;
    private Request loginRequest;
    private Request thirdLoginRequest;
    private View backgroundView;
    public boolean wechatLoginEnabled = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects a host that does not implement LoginHost before the cast below is made.
        if (!(context instanceof LoginHost)) {
            throw new IllegalArgumentException();
        }
        this.host = (LoginHost) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up after super.onViewCreated. Each clickable one registers this
        // fragment, so onClick tells them apart by reference.
        verifyButton = (TextView) findView(R.id.tv_action_verify);
        loginButton = (TextView) findView(R.id.tv_action_login);
        mobileInput = (EditText) findView(R.id.et_input_mobile);
        codeInput = (EditText) findView(R.id.et_input_code);
        wechatIcon = (ImageView) findView(R.id.wechat);
        qqIcon = (ImageView) findView(R.id.qq);
        mobileIcon = (ImageView) findView(R.id.mobile);
        noticeText = (SuperLinkTextView) findView(R.id.tv_notice);
        resetHint=(TextView) findView(R.id.tv_reset_hint);
        passwordEye=(ImageView) findView(R.id.iv_password_eye);
        backgroundView = findView(R.id.bgView);
        passwordEye.setOnClickListener(this);
        resetHint.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        mobileIcon.setOnClickListener(this);

        // Any link in the notice text opens the protocol dialog through onSuperLinkClick.
        noticeText.setSuperLinkClickListener(this);
        noticeText.setSuperLinkColor(getResources().getColor(R.color.colorPrimary));
        noticeText.setText(getString(R.string.login_notice));
        // backgroundView was looked up above, so the animation can only start after the lookups.
        startBackgroundAnimation();
    }

    /**
     * Defaults to false, so a tap on the QQ icon only shows a toast unless this is set to true
     * first.
     */
    public boolean qqLoginEnabled = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each pending request is passed to cancel() and its field set to null. The null checks in the
        // error handlers then skip it.
        if (verifyRequest != null) {
            verifyRequest.cancel();
            verifyRequest = null;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }

        if (thirdLoginRequest != null) {
            thirdLoginRequest.cancel();
            thirdLoginRequest = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public void onClick(View view) {
        // Views are compared by reference. The reset hint and the mobile icon both open
        // ResetAccountActivity.
        if (view == verifyButton) {
            requestVerifyCode();
        } else if (view == loginButton) {
            loginWithPassword();
        } else if(view == resetHint) {
            startActivity(new Intent(getContextSafe(), ResetAccountActivity.class));
        }
        else if (view == passwordEye) {
            // the password eye has no action here
        } else if (view == wechatIcon) {
            loginWithWechat();
        } else if (view == qqIcon) {
            if (qqLoginEnabled) {
                loginWithQQ();
            } else {
                HkToast.create(getContext(), "功能升级，敬请期待", HkToast.Duration.SHORT).show();
            }
        } else if (view == mobileIcon) {
            startActivity(new Intent(getContextSafe(), ResetAccountActivity.class));
        }
    }

    /**
     * Shared success path for password and third-party login. A null user is logged and still
     * passed to setUser. Then the host is cast to LoginActivity and startMainActivity is called
     * with null.
     */
    private void loginWithUser(User user) {
        Log.e(TAG, "loginSuccess: set user");
        HkApplication instance = HkApplication.getInstance();
        if (user == null) Log.e(TAG, "loginSuccess: user null");
        instance.setUser(user);
        ((LoginActivity) host).startMainActivity(null);

    }

    private void requestVerifyCode() {
        // Any earlier verify request goes to cancel() before the field is replaced.
        if (verifyRequest != null) {
            verifyRequest.cancel();
        }
        String mobile = mobileInput.getText().toString();
        // Only the length is checked, not the characters: a 10-character entry is rejected with a
        // toast and no request is sent, while any 11 characters pass.
        if (mobile.length() != 11) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }
        // The loading dialog goes up before the request is queued. Every response path below has
        // to call cancelDialog, or the dialog stays up.
        showLoading(getString(R.string.on_get_verify_code), true);

        // The request is built here but only sent when it is added to the queue at the end. That
        // means verifyRequest is already assigned when the listener reads it.
        verifyRequest = ApiClient.getInstance().sendVerificationCode(mobile, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            // Volley calls this with an error, and handleResponse calls it with null. Both close
            // the dialog and clear the request, but only a non-null error is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (verifyRequest != null) {
                    verifyRequest.cancel();
                    verifyRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            // State 0 closes the dialog and starts the 60-second countdown. State 1010 closes the
            // dialog and shows a fixed toast but leaves verifyRequest set. Any other state shows
            // the mapped message and goes through onErrorResponse(null), which closes the dialog
            // and clears the field with no second error toast.
            public void handleResponse(JSONObject result) {
                int state = result.optInt("state");
                if (state == 0) {
                    cancelDialog(loadingDialog);
                    startCountDown();
                    HkToast.create(getContextSafe(), getString(R.string.send_auth_code_success), HkToast.Duration.SHORT).show();
                } else if (state == 1010) {
                    cancelDialog(loadingDialog);
                    HkToast.create(getContextSafe(), "发送验证码过于频繁，请1分钟后再试", HkToast.Duration.SHORT).show();
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(verifyRequest);
    }

    /**
     * Follows the same cancel, validate and request steps as requestVerifyCode, but sends the
     * second field as the password.
     */
    private void loginWithPassword() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        String mobile = mobileInput.getText().toString();
        if (mobile.length() != 11) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_mobile), HkToast.Duration.SHORT).show();
            return;
        }

        String password = codeInput.getText().toString();

        if (TextUtils.isEmpty(password)) {
            HkToast.create(getContextSafe(), getResources().getString(R.string.input_validate_auth_password), HkToast.Duration.SHORT)
                    .show();
            return;
        }
        // Length must be 6 to 16 inclusive: 5 characters fails, 16 passes and 17 fails. The empty
        // case is checked first so it gets its own message.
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

            public void handleResponse(JSONObject result) {
                Log.e(TAG, "login - onResponse: " + result);

                int state = result.optInt("state");
                if (state == 0) {
                    cancelDialog(loadingDialog);
                    // The data field of the reply is parsed into a User; uid is logged before the
                    // user goes to loginWithUser.
                    User user = JsonUtils.fromJson(result.optString("data"), User.class);
                    Log.e(TAG, "login - onResponse: " + user.uid);
                    loginWithUser(user);
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

        });
        ApiClient.addToQueue(loginRequest);
    }

    /**
     * The helper runs QQ authorization. Its callback shows the loading dialog and forwards the
     * nickname, the figureurl avatar, the uid and the token, with account type "1" and an empty
     * unionId.
     */
    private void loginWithQQ() {
        final ShareLoginHelper helper = new ShareLoginHelper();
        helper.setPlatform(QQ.NAME);
        helper.setCallback(new ShareLoginCallback() {

            @Override
            public boolean onShareLogin(String platform, HashMap<String, Object> userInfo, String accessToken, String uid) {
                showLoading("正在登录...", true);
                String nickname = (String) userInfo.get("nickname");
                String avatar = (String) userInfo.get("figureurl");
                loginThirdParty(nickname, uid, accessToken,avatar, "1", "");
                return true;
            }
        });
        helper.login(getContextSafe());
    }

    /**
     * Shared by QQ and WeChat; the caller has already shown the loading dialog. The model holds
     * the same six values sent to the server, so a 1005 reply can pass them on to
     * BindPhoneActivity.
     */
    private void loginThirdParty(String nickname, String uid, String accessToken,String avatar, String accountType, String unionId) {
        final ThridLoginModel model = new ThridLoginModel(nickname, uid, accessToken, avatar, accountType, unionId);
        if (thirdLoginRequest != null) {
            thirdLoginRequest.cancel();
        }
        thirdLoginRequest = ApiClient.getInstance().thirdLoginV2(nickname, uid, accessToken, avatar, accountType, unionId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog(loadingDialog);
                if (thirdLoginRequest != null) {
                    thirdLoginRequest.cancel();
                    thirdLoginRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                // Here the dialog is closed first, for every state.
                cancelDialog(loadingDialog);
                int state = result.optInt("state");
                if (state == 0) {
                    User user = JsonUtils.fromJson(result.optString("data"), User.class);
                    loginWithUser(user);
                } else if(state==1005){
                    Toast.makeText(getContext(), "您需要先绑定手机号", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getContext(),BindPhoneActivity.class);
                    i.putExtra("third_data",model);
                    startActivity(i);
                }
                else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

        });
        ApiClient.addToQueue(thirdLoginRequest);
    }

    /**
     * Same flow as QQ, but the avatar comes from headimgurl, the account type is "2", and unionid
     * from the profile is passed as unionId.
     */
    private void loginWithWechat() {
        final ShareLoginHelper helper = new ShareLoginHelper();
        helper.setPlatform(Wechat.NAME);
        helper.setCallback(new ShareLoginCallback() {

            @Override
            public boolean onShareLogin(String platform, HashMap<String, Object> userInfo, String accessToken, String uid) {
                showLoading("正在登录...", true);
                String nickname = (String) userInfo.get("nickname");
                String avatar = (String) userInfo.get("headimgurl");
                String unionId = (String) userInfo.get("unionid");
                loginThirdParty(nickname, uid, accessToken,avatar, "2",unionId);
                return true;
            }

        });
        helper.login(getContextSafe());
    }

    private void startCountDown() {
        // 60 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Turns the verify button into a disabled countdown label. Each callback checks getActivity
     * first, so a detached fragment leaves its views alone.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                verifyButton.setEnabled(false);
                // Integer division truncates the value: with 59 400 ms left the label shows 59.
                verifyButton.setText((int) (millisUntilFinished / 1000) + "");
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                // Restores the label and enables the button again, so another code can be
                // requested.
                verifyButton.setText(getString(R.string.action_get_code));
                verifyButton.setEnabled(true);
            }
        }
    }

    /**
     * Every link opens the same dialog; the link value is not used.
     */
    @Override
    public void onSuperLinkClick(View v, String link) {
        showProtocolDialog();
    }

    /**
     * Positive button of the protocol dialog; it only closes the dialog.
     */
    private class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Negative button of the protocol dialog. It opens a confirmation that back or an outside
     * touch cannot dismiss. Confirming calls System.exit(0) and ends the process. Cancelling
     * reopens the protocol dialog.
     */
    private class CancelConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SweetAlertDialog confirmDialog = new SweetAlertDialog(getContextSafe(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("您确定要取消吗？")
                    .setConfirmText("确定")
                    .setCancelText("取消");
            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    System.exit(0);
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    showProtocolDialog();
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    /**
     * Inflates a new layout on each call and stores its WebView in the webView field, replacing
     * any earlier one. Back and outside touches cannot dismiss the dialog, so only its two buttons
     * close it.
     */
    private void showProtocolDialog() {
        View view = View.inflate(getContextSafe(), R.layout.protocal_content, null);

        webView = (WebView) view.findViewById(R.id.wv_browser);

        webView.loadUrl("http://web.example/doc/index/ua.html");
        new AlertDialog.Builder(getContextSafe())
                .setTitle("用户许可及服务协议")
                .setView(view)
                .setPositiveButton("确定", new DismissDialogListener())
                .setNegativeButton("取消", new CancelConfirmListener())
                .setCancelable(false)
                .create()
                .show();
    }

    private void startBackgroundAnimation() {
        // Scales from 1x to 1.5x about the view centre over 10 s, then reverses, and repeats
        // without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // A 10 000 ms duration means one full grow-and-shrink cycle takes 20 s.
        scaleAnimation.setDuration(10000);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        backgroundView.startAnimation(scaleAnimation);
    }

    /**
     * Has no methods; onAttach only checks that the host implements it.
     */
    public interface LoginHost {
    }


}
