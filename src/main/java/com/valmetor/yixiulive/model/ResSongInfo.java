package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResSongInfo {
    public String vid;
    public String uid;
    public String nickname;
    public String avatar;
    public String title;
    public String cover_url;
    /**
     * Not read from JSON, so it stays 0.
     */
    public int id;

    public int play_num;
    public int direction;
    public List<String> video_url;
    public String share_url;
    public String share_title;

    public ResSongInfo(JSONObject object) {
        vid = object.optString("vid");
        uid = object.optString("uid");
        nickname = object.optString("nickname");
        avatar = object.optString("avatar");
        title = object.optString("title");
        // Each element of the video_url array is copied as a string, in array order.
        JSONArray array = object.optJSONArray("video_url");
        video_url = new ArrayList<>();
        for (int i = 0;i<array.length();i++){
            video_url.add(array.optString(i));
        }
        // The JSON key cover_url is kept under that same name here, while RecommendMV stores it as
        // cover.
        cover_url = object.optString("cover_url");
        play_num = object.optInt("play_num");
        direction = object.optInt("direction");
        share_url = object.optString("share_url");
        share_title = object.optString("share_title");
    }
}
