/*
 * Holds a game list row: the game id, both players' uid, nickname and avatar, and a status, filled
 * from JSON by matching key names.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GameListInfo implements Serializable {

    public String game_id;
    public String first_uid;
    public String first_nickname;
    public String first_avatar;
    public String second_uid;
    public String second_nickname;
    public String second_avatar;
    public int game_status;

    /**
     * Not read from JSON; it stays 0 until the caller sets it.
     */
    public int position;

    public GameListInfo(){}

    /**
     * A null json leaves all fields at their defaults; missing keys yield "" for strings and 0 for
     * game_status.
     */
    public GameListInfo(JSONObject json){
        if(json != null) {
            this.game_id = json.optString("game_id");
            this.first_uid = json.optString("first_uid");
            this.first_nickname = json.optString("first_nickname");
            this.first_avatar = json.optString("first_avatar");
            this.second_uid = json.optString("second_uid");
            this.second_nickname = json.optString("second_nickname");
            this.second_avatar = json.optString("second_avatar");
            this.game_status = json.optInt("game_status");
        }
    }

}
