/*
 * Hosts the login-flow screens in R.id.container. On creation it registers for events and asks for
 * storage permissions one at a time. Once those requests finish, or if both permissions are
 * already granted, it shows either the login-choice screen plus a config fetch or the splash
 * screen, depending on an intent extra. The public show methods switch login fragments through one
 * helper. A successful login or a BindPhoneEvent starts MainActivity and finishes this activity. A
 * back press goes to the fragments first, and exiting then needs a second press within two
 * seconds.
 */
package com.valmetor.yixiulive.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.HkActivity;
import com.valmetor.yixiulive.activity.MainActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.HkToastManager;
import com.valmetor.yixiulive.common.back.BackHandlerHelper;
import com.valmetor.yixiulive.common.event.BindPhoneEvent;
import com.valmetor.yixiulive.fragment.AdvertisementFragment;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.fragment.SplashFragment;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.PermissionHelper;
import com.valmetor.yixiulive.utils.SharedPrefs;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends HkActivity {
    /**
     * True for two seconds after a first back press; a second press in that window exits.
     */
    private boolean exitPending = false;
    private boolean confirmExitEnabled = true;

    private PermissionHelper permissionHelper;
    /**
     * Permissions not yet asked for; each permission result pops the next one.
     */
    private Stack<String> pendingPermissions;
    /**
     * The latest config request, cancelled when a new one starts or when an error arrives.
     */
    private Request configRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy, so startMainActivity receives
        // BindPhoneEvent only while this activity exists.
        EventBus.getDefault().register(this);
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestPermissions() {
        if (null == pendingPermissions) {
            pendingPermissions = new Stack<>();
        }
        pendingPermissions.clear();
        // READ is pushed before WRITE, so pop asks for WRITE first, then READ on the next result;
        // the third result finds the stack empty and shows the initial fragment.
        pendingPermissions.push(Manifest.permission.READ_EXTERNAL_STORAGE);
        pendingPermissions.push(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        // If either permission is missing, both are asked for in turn; only when both are held
        // does the flow skip straight to the initial fragment.
        if (!permissionHelper.hasPermissions(permissions)) {
            String firstPermission = pendingPermissions.pop();
            permissionHelper.requestPermission(firstPermission, 15);
        } else {
            showInitialFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected, so the sequence moves on, and finally shows the initial
        // fragment, whether each permission was granted or denied.
        if (requestCode == 15) {
            if (!pendingPermissions.isEmpty()) {
                String permission = pendingPermissions.pop();
                permissionHelper.requestPermission(permission, 15);
            } else {
                showInitialFragment();
            }
        }
    }

    private void showInitialFragment() {
        Intent intent = getIntent();
        boolean showLogin = false;
        if (null != intent) {
            // A true extra shows the login-choice screen and fetches config; a missing extra or a
            // missing intent falls back to the splash screen.
            showLogin = intent.getBooleanExtra("extra-args-login", false);
        }
        if (showLogin) {
            getSupportFragmentTransaction().replace(R.id.container, ChooseLoginFragment.newInstance(),
                    ChooseLoginFragment.class.getSimpleName()).commit();
            loadLoginConfig();
        } else {
            SplashFragment splashFragment = SplashFragment.newInstance();
            getSupportFragmentTransaction().replace(R.id.container, splashFragment, SplashFragment.class.getSimpleName()).commit();
        }
    }

    public void onLoginSuccess(User myUser) {
        // A null user is not stored, but navigation to MainActivity still happens.
        if (myUser != null) {
            HkApplication.getInstance().setUser(myUser);
        }
        //直接进入主页面
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showPhoneLogin() {
        showFragment(PhoneLoginFragment.class, "", "", "", -1, false);
    }

    public void showAdvertisement() {
        showFragment(AdvertisementFragment.class, "", "", "", -1, true);
    }

    public void showChooseLogin() {
        showFragment(ChooseLoginFragment.class, "", "", "", -1, true);
    }

    public void showPhoneVerify(int type) {
        showFragment(PhoneVerifyFragment.class, "", "", "", type, false);
    }

    public void showVerifyCode(String phone, String password, int type) {
        showFragment(VerifyCodeFragment.class, phone, password, "", type, false);
    }

    public void showResetPassword(String phone, String code, int type) {
        showFragment(ResetPasswordFragment.class, phone, "", code, type, false);
    }

    private <T extends HkFragment> void showFragment(Class<T> cls, String phone, String password, String code, int
            type, boolean replace) {
        // An existing fragment with this class's simple name as its tag is reused; otherwise one
        // is created by matching the name, and each factory uses only the arguments it needs. A
        // class that matches none of the names leaves next null, and nothing is shown.
        Fragment next = getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
        if (null == next) {
            if (cls.getSimpleName().equals(AdvertisementFragment.class.getSimpleName())) {
                next = AdvertisementFragment.newInstance();
            }
            if (cls.getSimpleName().equals(ChooseLoginFragment.class.getSimpleName())) {
                next = ChooseLoginFragment.newInstance();
            }
            if (cls.getSimpleName().equals(PhoneVerifyFragment.class.getSimpleName())) {
                next = PhoneVerifyFragment.newInstance(type);
            }
            if (cls.getSimpleName().equals(VerifyCodeFragment.class.getSimpleName())) {
                next = VerifyCodeFragment.newInstance(phone, type, password);
            }
            if (cls.getSimpleName().equals(ResetPasswordFragment.class.getSimpleName())) {
                next = ResetPasswordFragment.newInstance(phone, code, type);
            }
            if (cls.getSimpleName().equals(PhoneLoginFragment.class.getSimpleName())) {
                next = PhoneLoginFragment.newInstance();
            }
        }
        if (next != null) {
            getSupportFragmentTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim
                            .abc_fade_in, R.anim.slide_out_right);
            // Adding keeps the current screen underneath and records a back-stack entry, so Back
            // returns to it; replacing swaps screens with no back-stack entry.
            // commitAllowingStateLoss lets the switch happen even after the activity state has
            // been saved.
            if (!replace) {
                getSupportFragmentTransaction().add(R.id.container, next, cls.getClass().getSimpleName()).addToBackStack(cls
                        .getClass().getSimpleName()).commitAllowingStateLoss();
            } else {
                getSupportFragmentTransaction().replace(R.id.container, next, cls.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume Back, for example to step back inside their
        // own flow.
        if (BackHandlerHelper.handleBackPress(this)) {
            return;
        }
        // Example: a press at time 0 sets the flag and shows the tip; a press at 1500 ms finishes;
        // a press at 2500 ms finds the flag reset by the delayed task and shows the tip again.
        if (!exitPending && confirmExitEnabled) {
            exitPending = true;
            HkToast.create(self(), getString(R.string.exit_confirm_tips), HkToast.Duration.SHORT).show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            // Pending toasts are cleared so none stay on screen after the activity finishes.
            HkToastManager.getInstance().cancelAllCloudToasts();
            finish();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where starting an activity and
     * finishing are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startMainActivity(BindPhoneEvent event) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void loadLoginConfig() {
        if (null != configRequest) {
            configRequest.cancel();
        }
        configRequest = ApiClient.getInstance().getConfig(new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != configRequest) {
                    configRequest.cancel();
                    configRequest = null;
                }
                if (null != error) {
                    dealWithVolleyError(error);
                }
            }

            public void handleResponse(JSONObject result) {
                int state = result.optInt("state");
                if (state == 0) {
                    JSONObject data = result.optJSONObject("data");
                    // has_car is stored as true only for the exact string "1"; any other value,
                    // including a missing one, stores false.
                    SharedPrefs.getDefault().putBoolean("config_has_car",
                            data.optString("has_car").equals("1"));

                    getSupportFragmentTransaction();
                    LoginMobileFragment loginMobileFragment = ((LoginMobileFragment) findFragment
                            (LoginMobileFragment.TAG));
                    // The login-method flags are set only if a LoginMobileFragment is currently
                    // present, and they are only ever switched on here, never off.
                    if (null != loginMobileFragment) {
                        if (data.optString("has_wx_login").equals("1")) {
                            loginMobileFragment.wechatLoginEnabled = true;
                        }
                        if (data.optString("has_qq_login").equals("1")) {
                            loginMobileFragment.qqLoginEnabled = true;
                        }
                    }
                } else {
                    String errMessage = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), errMessage, HkToast.Duration.SHORT).show();
                    // After the error toast, onErrorResponse(null) cancels and forgets the request
                    // without calling dealWithVolleyError.
                    onErrorResponse(null);
                }
            }

        });
        // The request is only sent once queued; the field already holds it, so a later
        // loadLoginConfig or an error can cancel it.
        ApiClient.addToQueue(configRequest);
    }
}
