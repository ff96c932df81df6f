/*
 * A game offered when starting a live stream. checked marks it as selected, and a null JSON object
 * leaves the other fields null.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 创建直播时游戏信息
 */

public class LiveGameInfo implements Serializable {

    public String name;
    public String game_id;
    public String cover_url;
    //已选中？
    public boolean checked = false;

    public LiveGameInfo(JSONObject obj) {
        if (obj != null) {
            game_id = obj.optString("game_id");
            name = obj.optString("name");
            cover_url = obj.optString("cover_url");
        }
    }

    public LiveGameInfo() {
    }
}
