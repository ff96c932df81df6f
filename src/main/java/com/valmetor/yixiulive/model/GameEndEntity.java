/*
 * Parses a game-end JSON object into lists the caller can use directly: cards, points and bonus
 * come from comma-separated strings, and the best-user list from a JSON array of user objects. All
 * four lists are created before parsing, so they are never null, even when json is null.
 * GameBestUser is the per-user entry that the other end models in this package also build.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEndEntity implements Serializable{

    public String gameID;
    public String gameCode;
    public List<String> cards;
    public List<String> points;
    public List<String> bonus;
    public String winner;

    public List<GameBestUser> mBestUserList;

    /**
     * Returns the field itself, so changes to the returned list change this object.
     */
    public List<GameBestUser> getBestUserList() {
        return mBestUserList;
    }



    public GameEndEntity(JSONObject json) {
        cards = new ArrayList<>();
        points = new ArrayList<>();
        bonus = new ArrayList<>();
        mBestUserList = new ArrayList<>();
        if (json != null) {
            this.gameID = json.optString("gameID");
            this.gameCode = json.optString("gameCode");
            // Dashes become underscores, so "a-1,b-2" yields ["a_1", "b_2"]. A missing key gives
            // "", which splits into a single empty element.
            String[] cardsStr = json.optString("cards").split(",");
            for (int i = 0; i < cardsStr.length; i++) {
                cards.add(cardsStr[i].replace("-", "_"));
            }
            String[] pointsStr = json.optString("points").split(",");
            for (int i = 0; i < pointsStr.length; i++) {
                points.add(pointsStr[i]);
            }

            this.winner = json.optString("winner");
            // bonusString is kept so that the emptiness check below tests the source text, not the
            // split result.
            String bonusString = json.optString("bonus");
            String[] bonusStr = bonusString.split(",");
            Collections.addAll(bonus, bonusStr);
            // 空字符串 split 后会留下一个空元素，这里清掉
            if(StringUtils.isEmpty(bonusString)){
                bonus.clear();
            }
            try {
                if (json.optString("game_best") != null && !json.optString("game_best").isEmpty()) {
                    JSONArray array = new JSONArray(json.optString("game_best"));
                    for (int i = 0; i < array.length(); i++) {
                        GameBestUser bestUser = new GameBestUser();
                        // Each array element is turned back into text and reparsed. An element
                        // that is not a JSON object throws, which stops the loop and keeps only
                        // the users added before it.
                        Object json_user = array.get(i);
                        JSONObject userJson = new JSONObject(json_user.toString());
                        bestUser.setUid(userJson.optString("uid"));
                        bestUser.setAvatar(userJson.optString("avatar"));
                        bestUser.setBonus(userJson.optString("bonus"));
                        bestUser.setNickName(userJson.optString("nickname"));

                        mBestUserList.add(bestUser);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The package-private fields are reached through the setters, which the parsing code here and
     * in the end models calls for uid, nickname, avatar and bonus.
     */
    public static class GameBestUser implements Serializable {
        String uid;
        String nickName;
        String avatar;
        String bonus;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
