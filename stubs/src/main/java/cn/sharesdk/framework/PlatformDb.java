// Stand-in for ShareSDK PlatformDb (Mob ShareSDK; not served): the signed-in identity of one platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId = "", token = "", userName = "", userIcon = "";

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
