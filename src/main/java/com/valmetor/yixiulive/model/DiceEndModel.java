/*
 * Holds the fields of a game-end message as strings and turns two of them into lists when asked.
 * getGameBestList parses the JSON text in game_best into GameEndEntity.GameBestUser objects.
 * getBounsList splits the comma-separated bonus text. Neither result is cached: each call reparses
 * the current field value, so a setter call made first changes the next result.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DiceEndModel {

    private String cmdID;
    private String gameID;//游戏ID
    private String gameCode;
    private String winner;
    private String bonus;
    private String game_best;//JSON 数组，元素含 avatar、uid、nickname、bonus
    /**
     * Kept as raw text; no method here parses or splits it.
     */
    private String points;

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

    public String getGame_best() {
        return game_best;
    }

    public void setGame_best(String game_best) {
        this.game_best = game_best;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Builds a fresh list on each call. If game_best is not valid JSON array text, the exception
     * is printed and the empty list is returned.
     */
    public List<GameEndEntity.GameBestUser> getGameBestList() {
        List<GameEndEntity.GameBestUser> bestUserList = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(game_best);
            for (int i = 0; i < array.length(); i++) {
                GameEndEntity.GameBestUser bestUser = new GameEndEntity.GameBestUser();
                // optString returns an empty string for a missing key, so an object with no uid
                // still yields an entry.
                bestUser.setUid(array.optJSONObject(i).optString("uid"));
                bestUser.setNickName(array.optJSONObject(i).optString("nickname"));
                bestUser.setAvatar(array.optJSONObject(i).optString("avatar"));
                bestUser.setBonus(array.optJSONObject(i).optString("bonus"));
                bestUserList.add(bestUser);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bestUserList;
    }

    /**
     * 逗号分割一下，加入到list中；bonus 为空时返回 null
     */
    public ArrayList<String> getBounsList() {
        ArrayList<String> bounsList = null;
        if (StringUtils.isEmpty(bonus)) {
            return null;
        }
        bounsList = new ArrayList<>();
        // String.split drops trailing empty pieces but keeps inner ones: "10,,20," gives ["10",
        // "", "20"].
        String[] bouns = bonus.split(",");
        for (int i = 0; i < bouns.length; i++) {
            bounsList.add(bouns[i]);
        }
        return bounsList;
    }


}
