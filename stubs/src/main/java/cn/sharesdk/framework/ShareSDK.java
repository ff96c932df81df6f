// Stand-in for ShareSDK's ShareSDK entry class (Mob ShareSDK; not served): one Platform object per platform name.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /** The platform of that NAME, or null for a platform the app does not include. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null && name != null) {
            if (name.equals(SinaWeibo.NAME)) p = new SinaWeibo();
            else if (name.equals(QQ.NAME)) p = new QQ();
            else if (name.equals(QZone.NAME)) p = new QZone();
            else if (name.equals(Wechat.NAME)) p = new Wechat();
            else if (name.equals(WechatMoments.NAME)) p = new WechatMoments();
            if (p != null) PLATFORMS.put(name, p);
        }
        return p;
    }
}
