package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendMV implements Serializable {
    public String vid;
    public String uid;
    public String nickname;
    public String avatar;
    public String share_title;

    public RecommendMV() {

    }

    /**
     * The copy is shallow for video_url, because both objects end up holding the same list
     * instance.
     */
    public RecommendMV(RecommendMV info) {
        if (info != null) {
            vid = info.vid;
            uid = info.uid;
            nickname = info.nickname;
            avatar = info.avatar;
            title = info.title;
            cover = info.cover;
            group_id = info.group_id;
            video_url = info.video_url;
            play_num = info.play_num;
            direction = info.direction;
            share_url = info.share_url;
            share_title = info.share_title;
        }
    }

    /**
     * ResSongInfo carries no group id, so group_id stays null here, and its cover_url becomes
     * cover.
     */
    public RecommendMV(ResSongInfo info) {
        if (info != null) {
            vid = info.vid;
            uid = info.uid;
            nickname = info.nickname;
            avatar = info.avatar;
            title = info.title;
            cover = info.cover_url;
            video_url = info.video_url;
            // The int counts become decimal strings through concatenation; for example, a play_num
            // of 12 becomes "12".
            play_num = info.play_num + "";
            direction =info.direction+"";
            share_url =info.share_url;
            share_title = info.share_title;

        }
    }

    public RecommendMV(JSONObject object) {
        if (object != null) {
            vid = object.optString("vid");
            uid = object.optString("uid");
            nickname = object.optString("nickname");
            avatar = object.optString("avatar");
            title = object.optString("title");
            cover = object.optString("cover");
            group_id = object.optString("group_id");
            // video_url arrives as a JSON array, and each element is read with optString into a
            // new list in array order.
            JSONArray array = object.optJSONArray("video_url");
            video_url = new ArrayList<>();
            for (int i = 0;i<array.length();i++){
                video_url.add(array.optString(i));
            }
            // play_num and direction are kept as strings here, which matches the other two
            // constructors.
            play_num  = object.optString("play_num");
            direction = object.optString("direction");
            share_url = object.optString("share_url");
            share_title = object.optString("share_title");

        }
    }

    public String title;
    public String cover;
    public String group_id;
    public List<String> video_url;
    public String play_num;
    public String direction;
    public String share_url;
}
