/*
 * Stores a game-end message's fields as strings and derives lists from them when asked.
 * getGameBestList turns the JSON array text in game_best into GameEndEntity.GameBestUser entries,
 * and getBounsList splits bonus on commas. Both rebuild their result from the current field on
 * every call.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GameEndModel {

    private String cmdID;
    private String gameID;//游戏ID
    private String gameCode;
    private String winner;
    private String bonus;
    private String game_best;//JSON 数组，元素含 avatar、uid、nickname、bonus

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

    public List<GameEndEntity.GameBestUser> getGameBestList(){
        List<GameEndEntity.GameBestUser> bestUserList = new ArrayList<>();
        // A null game_best gives an empty list without attempting to parse.
        if (game_best == null) {
            return bestUserList;
        }

        // Text that is not a JSON array makes the constructor throw; the error is printed and the
        // still-empty list is returned.
        try {
            JSONArray array = new JSONArray(game_best);
            for(int i=0;i<array.length();i++){
                GameEndEntity.GameBestUser bestUser = new  GameEndEntity.GameBestUser();
                // optString returns "" for a missing key, so every field of each entry is
                // non-null.
                bestUser.setUid(array.optJSONObject(i).optString("uid"));
                bestUser.setNickName(array.optJSONObject(i).optString("nickname"));
                bestUser.setAvatar(array.optJSONObject(i).optString("avatar"));
                bestUser.setBonus(array.optJSONObject(i).optString("bonus"));

                bestUserList.add(bestUser);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  bestUserList;
    }

    /**
     * 逗号分割一下，加入到list中；bonus 为空时返回 null
     */
    public ArrayList<String> getBounsList() {

        ArrayList<String> bounsList = null;
        if(StringUtils.isEmpty(bonus)){
            return null;
        }
        bounsList = new ArrayList<>();
        // "3,,7" yields ["3", "", "7"], since split keeps inner empty pieces and drops only
        // trailing ones.
        String[] bouns = bonus.split(",");
        for(int i=0;i<bouns.length;i++){
            bounsList.add(bouns[i]);
        }
        return bounsList;
    }

}
