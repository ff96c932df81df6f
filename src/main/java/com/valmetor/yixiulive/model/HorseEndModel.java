/*
 * Holds the end-of-race data for the horse racing game as plain strings. Two helpers parse the
 * packed fields on demand. game_best is expected to hold a JSON array of top users, and bonus
 * holds comma-separated amounts.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 竞速赛马游戏结束数据实体类
 */
public class HorseEndModel {

    private String cmdID;
    private String gameID;
    private String gameCode;
    private String winner;
    private String bonus;
    private String game_best;
    private String position;

    public String getCmdID() {
        return cmdID;
    }

    public void setCmdID(String cmdID) {
        this.cmdID = cmdID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getGame_best() {
        return game_best;
    }

    public void setGame_best(String game_best) {
        this.game_best = game_best;
    }

    /**
     * Builds a new list on each call. A null game_best gives an empty list. Text that is not a
     * JSON array is logged and also gives an empty list. Elements that are not objects are
     * skipped, and missing keys become empty strings.
     */
    public List<GameEndEntity.GameBestUser> getGameBestList() {
        List<GameEndEntity.GameBestUser> list = new ArrayList<>();
        if (game_best == null) return list;
        try {
            JSONArray jsonArray = new JSONArray(game_best);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) continue;
                GameEndEntity.GameBestUser entity = new GameEndEntity.GameBestUser();
                entity.uid = item.optString("uid");
                entity.nickName = item.optString("nickname");
                entity.avatar = item.optString("avatar");
                entity.bonus = item.optString("bonus");
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Returns null rather than an empty list when StringUtils.isEmpty treats bonus as empty.
     * Otherwise it splits on commas: "10,20,30" gives three entries, and "10,20," gives two,
     * because split drops trailing empty strings.
     */
    public ArrayList<String> getBounsList() {
        if (StringUtils.isEmpty(bonus))return  null;
        ArrayList<String> list = new ArrayList<>();
        String[] str = bonus.split(",");
        for (int i = 0; i < str.length; i++) {
            list.add(str[i]);
        }
        return list;

    }
}
