package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendMVInfo {
    public int id;
    public List<ResRecommenMV> resRecommenMVs;

    public RecommendMVInfo(JSONObject object) {
        JSONArray array = object.optJSONObject("data").optJSONArray("list");
        resRecommenMVs = new ArrayList<>();
        // The placeholder comes from the boolean constructor, so its strings stay null and
        // play_num stays 0. As a result, array element i lands at list position i + 1.
        resRecommenMVs.add(new ResRecommenMV(false));
        for (int i = 0; i < array.length(); i++) {
            resRecommenMVs.add(new ResRecommenMV(array.optJSONObject(i)));
        }
    }



    public class ResRecommenMV {//推荐MV实体类
        public int id;
        public String vid;
        public String uid;
        public String nickname;
        public String avatar;
        public String title;
        public String video_url;
        public String cover_url;
        public int play_num;

        /**
         * Only the boolean constructor sets this, so items parsed from JSON start as false.
         */
        public boolean isChecked = false;//控制是否选中状态

        public ResRecommenMV(boolean checked) {
            isChecked = checked;
        }

        /**
         * id is not read from JSON, so it stays 0 for parsed items.
         */
        public ResRecommenMV(JSONObject object) {
            vid = object.optString("vid");
            uid = object.optString("uid");
            nickname = object.optString("nickname");
            avatar = object.optString("avatar");
            title = object.optString("title");
            video_url = object.optString("video_url");
            cover_url = object.optString("cover_url");
            play_num = object.optInt("play_num");
        }
    }
}
