/*
 * Holds one user's ranking entry read from JSON, with each field taken from the key of the same
 * name.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RankingUser implements Serializable {

    public RankingUser() {
    }

    /**
     * A null object leaves all fields at their defaults; missing keys give empty strings or 0
     * through optString and optLong.
     */
    public RankingUser(JSONObject object) {
        if (object != null) {
            uid = object.optString("uid");
            avatar = object.optString("avatar");
            ticket = object.optLong("ticket");
            diamond = object.optLong("diamond");
        }
    }

    public String uid;
    public String avatar;
    public long ticket;
    public long diamond;
}
