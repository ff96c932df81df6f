/*
 * Daily ranking entry, built empty or from a JSONObject.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Package com.valmetor.yixiulive.model
 */
public class RankingDayInfo implements Serializable {

    /**
     * 样本用户uid
     */
    public String uid;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 排名
     */
    public int position;
    /**
     * 票数
     */
    public long ticket;
    /**
     * 认证
     */
    public String auth;
    /**
     * 钻石
     */
    public long diamond;

    /**
     * The no-arg form leaves every field at its default, for callers that fill the fields
     * themselves.
     */
    public RankingDayInfo() {
    }

    public RankingDayInfo(JSONObject json) {
        // position is not read from JSON and stays 0. A missing ticket or diamond gives 0.
        if (json != null) {
            uid = json.optString("uid");
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");
            ticket = json.optLong("ticket");
            auth = json.optString("auth");
            diamond = json.optLong("diamond", 0);
        }
    }
}
