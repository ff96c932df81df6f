/*
 * Callers set the platform name and callback and then call login, and ShareSDK answers through
 * onComplete, onError or onCancel. Only a completed user-info action reaches the callback,
 * together with the token and user id from the platform's stored record. Errors and cancels only
 * show a toast through the context that login saved.
 */
package com.valmetor.yixiulive.shareLogin;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Third-party sign-in through ShareSDK: asks the platform for the user and hands the result to
 * the callback on the main thread.
 */
public class ShareLoginHelper implements PlatformActionListener {
    private String platformName;
    private ShareLoginCallback callback;
    private Context context;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(ShareLoginCallback callback) {
        this.callback = callback;
    }

    public void login(Context context) {
        this.context = context;
        Platform platform = ShareSDK.getPlatform(platformName);
        // A name ShareSDK does not know ends here with a toast, and no listener is set.
        if (platform == null) {
            toast("不支持该登录方式");
            return;
        }
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Other actions are ignored. The callback's boolean answer is not used, and without a
        // callback the result is dropped.
        if (action == Platform.ACTION_USER_INFOR && callback != null) {
            callback.onShareLogin(platform.getName(), result, platform.getDb().getToken(),
                    platform.getDb().getUserId());
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        toast("授权失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("已取消授权");
    }

    private void toast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
