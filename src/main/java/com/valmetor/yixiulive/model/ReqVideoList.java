package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqVideoList implements Serializable {

    public int next_page;
    public List<HotVideo> video_list;

    public ReqVideoList(JSONObject object) {
        if (object != null) {
            // Defaults to 1 when next_page is missing.
            next_page = object.optInt("next_page",1);
            JSONArray array = object.optJSONArray("video_list");
            video_list = new ArrayList<>();
            // A missing video_list still leaves an empty list, while a null object leaves
            // video_list null and next_page 0.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    video_list.add(new HotVideo(array.optJSONObject(i)));
                }
            }
        }
    }


}
