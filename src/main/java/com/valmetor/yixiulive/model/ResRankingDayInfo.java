package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResRankingDayInfo implements Serializable {

    public ResRankingDayInfo(JSONObject object) {
        if (object != null) {
            // RankingUser accepts null, so a missing user key gives a RankingUser with default
            // fields instead of null.
            user = new RankingUser(object.optJSONObject("user"));
            JSONArray array = object.optJSONArray("rank");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    lists.add(new RankingDayInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    public RankingUser user;
    /**
     * Initialized at declaration, so it starts as an empty list when rank is missing or the object
     * is null.
     */
    public List<RankingDayInfo> lists = new ArrayList<>();
}
