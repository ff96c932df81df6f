/*
 * Describes one two-player game: each player's uid, vid, nickname, avatar, participation and
 * ticket counts, plus the game time, status and winner. It can be built empty or filled from a
 * JSON object by key name.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GameDescriptionInfo implements Serializable {
    public String first_uid;
    public String first_vid;
    public String first_nickname;
    public String first_avatar;
    public int first_participation;
    public int first_ticket;

    public String second_uid;
    public String second_vid;
    public String second_nickname;
    public String second_avatar;
    public int second_participation;
    public int second_ticket;

    public String game_time;
    public int game_status;
    public String winner;

    public GameDescriptionInfo() {
    }

    /**
     * Keys match field names one for one. When a key is missing, strings default to "" and ints to
     * 0, while a null json leaves the strings null.
     */
    public GameDescriptionInfo(JSONObject json) {
        if (json != null) {
            this.first_uid = json.optString("first_uid");
            this.first_vid = json.optString("first_vid");
            this.first_nickname = json.optString("first_nickname");
            this.first_avatar = json.optString("first_avatar");
            this.first_participation = json.optInt("first_participation");
            this.first_ticket = json.optInt("first_ticket");

            this.second_uid = json.optString("second_uid");
            this.second_vid = json.optString("second_vid");
            this.second_nickname = json.optString("second_nickname");
            this.second_avatar = json.optString("second_avatar");
            this.second_participation = json.optInt("second_participation");
            this.second_ticket = json.optInt("second_ticket");

            this.game_time = json.optString("game_time");
            // game_status is read as an int, so a non-numeric value in the JSON becomes 0.
            this.game_status = json.optInt("game_status");
            this.winner = json.optString("winner");
        }
    }

}
