package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResMVCommencemet {
    public int next_page;
    public List<MVCommencement> comment_list;
    public String comment_num;
    public int avg_star;


    /**
     * Leaves comment_list null and both ints at 0.
     */
    public ResMVCommencemet() {

    }

    public ResMVCommencemet(JSONObject object) {
        if (object != null) {
            // Unlike the video list parsers, next_page here defaults to 0 when it is absent.
            next_page = object.optInt("next_page");
            comment_num = object.optString("comment_num");
            avg_star = object.optInt("avg_star");
            JSONArray array = object.optJSONArray("comment_list");
            comment_list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                comment_list.add(new MVCommencement(array.optJSONObject(i)));
            }
        }
    }
}
