package com.valmetor.yixiulive.shareLogin;

import java.util.HashMap;

/**
 * The identity a third-party platform signed in with: the platform NAME, the user info the
 * platform gave, its access token and the user's id on it. The login screens override one of three
 * names for it; each falls through to the next. True means the result was handled.
 */
public interface ShareLoginCallback {

    default boolean onShareLogin(String platform, HashMap<String, Object> userInfo, String accessToken, String userId) {
        return onLoginComplete(platform, userInfo, accessToken, userId);
    }

    default boolean onLoginComplete(String platform, HashMap<String, Object> userInfo, String accessToken, String userId) {
        return onResult(platform, userInfo, accessToken, userId);
    }

    default boolean onResult(String platform, HashMap<String, Object> userInfo, String accessToken, String userId) {
        return false;
    }
}
