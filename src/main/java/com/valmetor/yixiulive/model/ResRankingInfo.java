/*
 * Turns the "rank" array of a JSONObject into RankingInfo entries in array order. With a null
 * object or no such array, lists stays empty rather than null.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResRankingInfo {

    public ResRankingInfo(JSONObject object) {
        if (object != null) {
            JSONArray array = object.optJSONArray("rank");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    lists.add(new RankingInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public List<RankingInfo> lists = new ArrayList<>();
}
