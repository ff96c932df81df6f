/*
 * Parses a paged JSON response into GameFollow entries. The constructor reads msg, converts
 * data.next_page to an int and turns each element of data.list into a GameFollow tagged with its
 * index in the page.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGameFollow {


    public String msg;
    public int nextpage;
    public List<GameFollow> follows = new ArrayList<>();

    public RoomGameFollow() {

    }


    /**
     * jsonRoot must hold a data object whose next_page is a decimal integer, for example "3". A
     * missing data object throws NullPointerException, and an empty or non-numeric next_page
     * throws NumberFormatException.
     */
    public RoomGameFollow(JSONObject jsonRoot) {

        follows.clear();
        msg = jsonRoot.optString("msg");
        JSONObject data = jsonRoot.optJSONObject("data");
        nextpage = Integer.parseInt(data.optString("next_page"));
        JSONArray arr = data.optJSONArray("list");
        // Without a list array the result has no entries but still keeps msg and nextpage.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Every element must be a JSON object; otherwise optJSONObject returns null and
                // the GameFollow constructor throws.
                JSONObject obj = arr.optJSONObject(i);
                GameFollow gameFollow = new GameFollow(obj);
                // Index within this page, restarting at 0 on each response.
                gameFollow.position = i;
                follows.add(gameFollow);
            }
        }

    }


    /**
     * Inner class, so instances are tied to the RoomGameFollow that created them. All string
     * fields use optString, which gives empty strings for absent keys; password comes from the
     * passwd key.
     */
    public class GameFollow {
        public String vid;
        public String uid;
        public String nickname;
        public String avatar;
        public String city;
        public String title;
        public String group_id;
        public String cover_url;
        public String current_viewer;
        public String haokan_id;
        public String game_id;
        public String share_url;
        public String share_title;
        public String password;
        public String game_name;

        public int position;

        public GameFollow(JSONObject obj) {
            this.vid = obj.optString("vid");
            this.uid = obj.optString("uid");
            this.nickname = obj.optString("nickname");
            this.avatar = obj.optString("avatar");
            this.city = obj.optString("city");
            this.title = obj.optString("title");
            this.group_id = obj.optString("group_id");
            this.cover_url = obj.optString("cover_url");
            this.current_viewer = obj.optString("current_viewer");
            this.haokan_id = obj.optString("haokan_id");
            this.haokan_id = obj.optString("haokan_id");
            this.game_id = obj.optString("game_id");
            this.share_url = obj.optString("share_url");
            this.share_title = obj.optString("share_title");
            this.game_name = obj.optString("game_name");
            this.password = obj.optString("passwd");

        }


        private void setGameName(String gameId) {
            if (gameId.equals("1")) {
                game_name = "开心牛牛";
            }
            if (gameId.equals("2")) {
                game_name = "激情赛马";
            }
            if (gameId.equals("3")) {
                game_name = "幸运筛子";
            }
            if (gameId.equals("4")) {
                game_name = "萌宠转转";
            }
            if (gameId.equals("5")) {
                game_name = "炸金花";
            }
            if (gameId.equals("6")) {
                game_name = "金鲨银鲨";
            }
        }
    }
}
