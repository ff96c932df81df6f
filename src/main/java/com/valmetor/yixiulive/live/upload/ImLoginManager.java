/*
 * Logs in to the IM and records the result in UserManager. A successful login sets the current
 * user; a failed login or a logout clears it. The loggingIn flag lets only one attempt run. With a
 * listener set, the flag is cleared only when the listener calls endLogin; without one, it is
 * cleared at once.
 */
package com.valmetor.yixiulive.live.upload;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * IM login with the user signature the server hands out (getImSignature). One login runs at a
 * time; the listener calls endLogin when it has handled the result.
 */
public class ImLoginManager {
    private static final String TAG = ImLoginManager.class.getSimpleName();

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(int code, String msg);
    }

    private static final ImLoginManager instance = new ImLoginManager();
    private LoginListener loginListener;
    /**
     * Set for the whole attempt, until endLogin. If a listener never calls endLogin, every later
     * login is ignored.
     */
    private boolean loggingIn;

    public static ImLoginManager getInstance() {
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void login(final String userId, final String userSig) {
        // A second call while an attempt is pending is dropped with no callback, even with another
        // user id.
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM login failed: " + code + " " + desc);
                // A failed login leaves no current user, even if one was logged in before.
                UserManager.getInstance().setCurrentUser(null);
                if (loginListener != null) {
                    loginListener.onLoginFailed(code, desc);
                } else {
                    endLogin();
                }
            }

            @Override
            public void onSuccess() {
                UserManager.getInstance().setCurrentUser(new UserManager.ImUser(userId, userSig));
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                } else {
                    endLogin();
                }
            }
        });
    }

    /** The login attempt is over; a new one may start. */
    public void endLogin() {
        loggingIn = false;
    }

    public void logout() {
        // The user is cleared before the SDK answers. A failed logout is only logged and still
        // leaves no current user.
        UserManager.getInstance().setCurrentUser(null);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM logout failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
