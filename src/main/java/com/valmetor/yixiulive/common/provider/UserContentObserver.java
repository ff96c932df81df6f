/*
 * Process-wide holder of at most one listener: setting a listener replaces the previous one, and
 * notifyUserChanged does nothing while none is set.
 */
package com.valmetor.yixiulive.common.provider;

import com.valmetor.yixiulive.model.User;

/**
 * Tells the registered listener whenever the stored user is replaced (HkApplication.setUser).
 */
public class UserContentObserver {

    public interface UserInfoChangedListener {
        void onUserInfoChanged(User user);
    }

    private UserInfoChangedListener listener;

    /**
     * The nested class is loaded on the first getInstance call, which creates the single instance
     * lazily without locking.
     */
    private static class SingletonHolder {
        private static final UserContentObserver instance = new UserContentObserver();
    }

    public static UserContentObserver getInstance() {
        return SingletonHolder.instance;
    }

    public void setUserInfoChangedListener(UserInfoChangedListener listener) {
        this.listener = listener;
    }

    public void notifyUserChanged(User user) {
        if (listener != null) {
            listener.onUserInfoChanged(user);
        }
    }
}
