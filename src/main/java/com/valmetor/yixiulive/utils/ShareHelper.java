package com.valmetor.yixiulive.utils;

import android.text.TextUtils;

import com.valmetor.yixiulive.model.ValidShareMessage;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a page through ShareSDK (JsonUtils.share does the work and records the share on the
 * server). Channels are tagged "weibo", "qq", "qzone", "wx" and "wx_timeline" in the app and
 * named by the SDK's platform NAMEs.
 */
public class ShareHelper {
    private static final String[] TAGS = {"weibo", "qq", "qzone", "wx", "wx_timeline"};
    private static final String[] NAMES = {SinaWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME};

    private static final ShareHelper instance = new ShareHelper();

    public static ShareHelper getInstance() {
        return instance;
    }

    /** The SDK platform NAME of an app channel tag; a NAME is returned as it is. */
    public String toSdkPlatformName(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return NAMES[i];
            }
        }
        return tag;
    }

    /**
     * Shares to the platform (a NAME or a channel tag). The picture is imageUrl, or thumbUrl when there is none; the
     * share is recorded from fromUid to toUid for vid.
     */
    public void share(String platformName, String title, String text, String imageUrl, String thumbUrl,
                      String url, String fromUid, String toUid, String vid) {
        String name = toSdkPlatformName(platformName);
        String channel = name;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                channel = TAGS[i];
            }
        }
        JsonUtils.share(title, TextUtils.isEmpty(imageUrl) ? thumbUrl : imageUrl, url, name, text,
                new ValidShareMessage(fromUid, toUid, vid, channel));
    }
}
