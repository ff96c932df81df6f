/*
 * Serializable guessing-game participant. The JSON constructor fills its fields from same-named
 * keys.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuessingInfo implements Serializable{

    public String uid;
    public String nickname;
    public String avatar;
    public String sex;
    public int ticket;
    public int level;

    public GuessingInfo() {
    }

    /**
     * A null object leaves the strings null and ticket and level at 0. Missing keys give empty
     * strings or 0.
     */
    public GuessingInfo(JSONObject obj) {
        if (obj != null){
            uid = obj.optString("uid");
            nickname = obj.optString("nickname");
            avatar = obj.optString("avatar");
            sex = obj.optString("sex");
            ticket = obj.optInt("ticket");
            level = obj.optInt("level");
        }

    }

}
