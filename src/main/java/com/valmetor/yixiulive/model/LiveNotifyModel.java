/*
 * Has the same fields and nested anchor bean as LiveNotifyConfig: global notify flags plus a
 * per-anchor subscription list.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * 开播订阅设置
 */


public class LiveNotifyModel {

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
