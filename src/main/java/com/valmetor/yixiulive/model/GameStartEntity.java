/*
 * Parses a game-start JSON object into an id, a code, three long timestamps and two string lists
 * split on commas. The lists are created first, so they are never null.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameStartEntity implements Serializable{

    public String gameID;
    public String gameCode;
    public long beginTime;
    public long serverTime;
    public long endTime;

    public List<String> cards;
    public List<String> voteValue;



    public GameStartEntity(JSONObject json) {
        cards = new ArrayList<>();
        voteValue = new ArrayList<>();

        if (json != null) {
            this.gameID = json.optString("gameID");
            this.gameCode = json.optString("gameCode");
            this.beginTime = json.optLong("beginTime");
            this.serverTime = json.optLong("serverTime");
            this.endTime = json.optLong("endTime");
            // Dashes become underscores, as in "x-1" to "x_1". An absent key gives one empty
            // element, because "" splits to [""].
            String[] cardsStr = json.optString("cards").split(",");
            for (int i = 0; i < cardsStr.length; i++) {
                cards.add(cardsStr[i].replace("-", "_"));
            }
            // "10,50" yields ["10", "50"]; the values stay strings, and an empty source is not
            // cleared here.
            String[] voteValueStr = json.optString("voteValue").split(",");
            for (int i = 0; i < voteValueStr.length; i++) {
                voteValue.add(voteValueStr[i]);
            }

        }
    }
}
