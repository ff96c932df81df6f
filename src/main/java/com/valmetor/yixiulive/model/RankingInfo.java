/*
 * Ranking entry that includes mentor details, parsed from a JSONObject.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RankingInfo implements Serializable {

    /**
     样本用户uid
     */
    public String uid;
    /**
     昵称
     */
    public String nickname;
    /**
     头像
     */
    public String avatar;
    /**
     性别
     */
    public String sex;
    /**
     排名
     */
    public int position;
    /**
     票数
     */
    public String ticket;
    /**
     导师uid
     */
    public String mentor_uid;
    /**
     导师昵称
     */
    public String mentor_nickname;
    /**
     导师头像
     */
    public String mentor_avatar;

    /**
     * The constructor reads neither follow nor position, so follow stays null and position stays 0
     * unless assigned elsewhere.
     */
    public String follow;

    public RankingInfo(JSONObject json) {
        if (json != null) {
            uid = json.optString("uid");
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");
            sex = json.optString("sex");
            // ticket is kept as a String, unlike the long in RankingDayInfo, so a missing value
            // becomes an empty string rather than 0.
            ticket = json.optString("ticket");
            mentor_uid = json.optString("mentor_uid");
            mentor_nickname = json.optString("mentor_nickname");
            mentor_avatar = json.optString("mentor_avatar");
        }
    }

}
