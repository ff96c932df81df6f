package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class RecommendArtist {
    public String uid;
    public String avatar;
    public String nickname;
    public String desc;
    public String follow;

    public RecommendArtist() {
    }

    /**
     * A null object leaves every field null; missing keys become empty strings through optString,
     * so follow is kept as text.
     */
    public RecommendArtist(JSONObject object) {
        if (object != null) {
            uid = object.optString("uid");
            avatar = object.optString("avatar");
            nickname = object.optString("nickname");
            desc = object.optString("desc");
            follow = object.optString("follow");

        }
    }
}
