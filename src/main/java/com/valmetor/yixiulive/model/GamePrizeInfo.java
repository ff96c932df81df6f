/*
 * Records one prize result read from JSON by key: the game id, both players' uid, nickname and
 * avatar, the winning and highest_bonus strings, and game_time as a long.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GamePrizeInfo implements Serializable {
    public String game_id;
    public String first_uid;
    public String first_nickname;
    public String first_avatar;
    public String second_uid;
    public String second_nickname;
    public String second_avatar;
    public String winning;
    public long game_time;
    public String highest_bonus;


    public GamePrizeInfo() {
    }

    /**
     * With a null json every field keeps its default; absent keys give "" for strings and 0L for
     * game_time.
     */
    public GamePrizeInfo(JSONObject json) {
        if(json != null) {
            this.game_id = json.optString("game_id");
            this.first_uid = json.optString("first_uid");
            this.first_nickname = json.optString("first_nickname");
            this.first_avatar = json.optString("first_avatar");
            this.second_uid = json.optString("second_uid");
            this.second_nickname = json.optString("second_nickname");

            this.second_avatar = json.optString("second_avatar");
            this.winning = json.optString("winning");
            // optLong also accepts numeric strings, so "120" and 120 both give 120.
            this.game_time = json.optLong("game_time");
            this.highest_bonus = json.optString("highest_bonus");
        }
    }
}
