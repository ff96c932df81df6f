/*
 * Holds one ranking entry, built either empty or from a JSON object.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GameBonusRanking implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public String sex;
    public String ticket;
    public int level;

    public GameBonusRanking() {
    }

    /**
     * A null json leaves every field at its default; missing keys give empty strings, and level
     * becomes 0 when it is absent or not numeric.
     */
    public GameBonusRanking(JSONObject json) {
        if(json != null) {
            this.uid = json.optString("uid");
            this.nickname = json.optString("nickname");
            this.avatar = json.optString("avatar");
            this.sex = json.optString("sex");
            this.ticket = json.optString("ticket");
            this.level = json.optInt("level");
        }
    }
}
