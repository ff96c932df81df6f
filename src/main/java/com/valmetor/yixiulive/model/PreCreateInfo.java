/*
 * Parses a pre-create response into vid, share_url and a list of LiveGameInfo built from
 * game_list.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreCreateInfo implements Serializable {

    /**
     * 直播间ID
     */
    public String vid;
    /**
     * 直播分享地址
     */
    public String share_url;
    /**
     * game_info字典
     */
    public List<LiveGameInfo> game_list;

    public PreCreateInfo(JSONObject jsonObjectData) {
        if (jsonObjectData != null) {
            vid = jsonObjectData.optString("vid");
            share_url = jsonObjectData.optString("share_url");
            JSONArray gameListArray = jsonObjectData.optJSONArray("game_list");
            // A missing game_list leaves the field null, while an empty array gives an empty list,
            // so callers must handle both.
            if (gameListArray != null) {
                game_list = new ArrayList<LiveGameInfo>();
                for (int j = 0; j < gameListArray.length(); j++) {
                    // A non-object element gives a null gameJson. It is still passed to
                    // LiveGameInfo and the result is added, so list positions match the array.
                    JSONObject gameJson = gameListArray.optJSONObject(j);
                    LiveGameInfo gameInfo = new LiveGameInfo(gameJson);
                    game_list.add(gameInfo);
                }
            }
        }

    }
}
