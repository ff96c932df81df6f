/*
 * Live notification subscription settings: global notify_all and no_disturb strings plus
 * per-anchor notify entries.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * 开播订阅设置
 */
public class LiveNotifyConfig {

    public String notify_all;
    public String no_disturb;
    public List<NotifyAnchorBean> notify_anchor;

    public static class NotifyAnchorBean {

        public String uid;
        public String avatar;
        public String nickname;
        public String notify;
        public String signature;

    }
}
