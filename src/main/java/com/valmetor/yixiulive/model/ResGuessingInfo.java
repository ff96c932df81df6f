package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResGuessingInfo implements Serializable {

    public List<GuessingInfo> user_list;

    public ResGuessingInfo(JSONObject object) {
        if (object != null) {
            user_list = new ArrayList<>();
            JSONArray array = object.optJSONArray("user_list");
            for (int i = 0; i < array.length(); i++) {
                user_list.add(new GuessingInfo(array.optJSONObject(i)));
            }
        }

    }

    /**
     * Leaves user_list null, which is also what a null object does in the other constructor.
     */
    public ResGuessingInfo() {
    }
}
