package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResGameBounsRanking implements Serializable {
    public List<GameBonusRanking> user_list;

    public ResGameBounsRanking(JSONObject object) {
        if (object != null) {
            user_list = new ArrayList<>();
            JSONArray array = object.optJSONArray("user_list");
            // A missing user_list leaves an empty list; a null object or the no-arg constructor
            // leaves user_list null.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    user_list.add(new GameBonusRanking(array.optJSONObject(i)));
                }
            }
        }
    }

    public ResGameBounsRanking() {
    }
}
