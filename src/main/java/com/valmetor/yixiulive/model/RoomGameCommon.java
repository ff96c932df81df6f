/*
 * Parses a paged JSON response into a list of GameCommon entries, or parses the same response
 * envelope into a single MyselfGameCommon. The one-argument constructor reads msg, the
 * data.next_page cursor and data.list, and builds one GameCommon per list element tagged with its
 * index. The two-argument constructor reads only msg and, when asked, the data object itself. Both
 * entry classes are inner classes, so each entry holds a reference to the RoomGameCommon that
 * built it.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGameCommon {


    public String msg;
    public MyselfGameCommon myselfGameCommon;
    public int nextpage;
    /**
     * Starts empty and stays empty for objects built by the no-argument or two-argument
     * constructor.
     */
    public List<GameCommon> commons = new ArrayList<>();

    public RoomGameCommon() {

    }


    /**
     * jsonRoot must contain a data object; without it the next_page lookup throws
     * NullPointerException.
     */
    public RoomGameCommon(JSONObject jsonRoot) {
        commons.clear();
        msg = jsonRoot.optString("msg");
        JSONObject data = jsonRoot.optJSONObject("data");
        // next_page is read as text and then parsed, so a JSON number 2 and a string "2" both give
        // 2; a missing value yields "" and parseInt throws NumberFormatException, as it does for
        // any non-numeric text.
        nextpage = Integer.parseInt(data.optString("next_page"));
        JSONArray arr = data.optJSONArray("list");
        // A missing or non-array list leaves commons empty instead of failing, while msg and
        // nextpage are still kept.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Each element must be a JSON object, because optJSONObject returns null otherwise
                // and the GameCommon constructor would then throw on its first optString.
                JSONObject obj = arr.optJSONObject(i);
                GameCommon gameCommon = new GameCommon(obj);
                // position is the index within this page only, so it restarts at 0 for every
                // response; a page of three items gets 0, 1 and 2.
                gameCommon.position = i;
                commons.add(gameCommon);
            }
        }
    }

    /**
     * Reads only msg and data, so nextpage stays 0 and commons stays empty. With isMyself false
     * the data object is ignored and myselfGameCommon is null; with true, data must be present or
     * the MyselfGameCommon constructor throws.
     */
    public RoomGameCommon(JSONObject jsonRoot, boolean isMyself) {

            msg = jsonRoot.optString("msg");
            JSONObject data = jsonRoot.optJSONObject("data");
            if (isMyself) {
                 myselfGameCommon = new MyselfGameCommon(data);
            } else {
                 myselfGameCommon = null;
            }

    }


    /**
     * Inner (non-static) class, so outside code must create it through an enclosing instance, and
     * each entry keeps that RoomGameCommon reachable. Every field comes from optString, so a
     * missing key gives an empty string rather than null.
     */
    public class GameCommon {
        public String vid;
        public String uid;
        public String nickname;
        /**
         * Filled from the key game_name, unlike MyselfGameCommon, which reads gamename.
         */
        public String gamename;
        public String vip;
        public String level;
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


        public int position;

        public GameCommon(JSONObject obj) {
            this.vid = obj.optString("vid");
            this.uid = obj.optString("uid");
            this.nickname = obj.optString("nickname");
            this.gamename = obj.optString("game_name");
            this.vip = obj.optString("vip");
            this.level = obj.optString("level");
            this.avatar = obj.optString("avatar");
            this.city = obj.optString("city");
            this.title = obj.optString("title");
            this.group_id = obj.optString("group_id");
            this.cover_url = obj.optString("cover_url");
            this.current_viewer = obj.optString("current_viewer");
            this.haokan_id = obj.optString("haokan_id");
            this.game_id = obj.optString("game_id");
            this.share_url = obj.optString("share_url");
            this.share_title = obj.optString("share_title");
            // The password field is taken from the passwd key.
            this.password = obj.optString("passwd");

        }

    }

    /**
     * Has the same fields as GameCommon but is built from the whole data object by the
     * two-argument constructor; its position is never assigned in this class and stays 0.
     */
    public class MyselfGameCommon {
        public String vid;
        public String uid;
        public String nickname;
        public String gamename;
        public String vip;
        public String level;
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


        public int position;

        public MyselfGameCommon(JSONObject obj) {
            this.vid = obj.optString("vid");
            this.uid = obj.optString("uid");
            this.nickname = obj.optString("nickname");
            // Read from gamename, without the underscore that GameCommon and GameFollow use.
            this.gamename = obj.optString("gamename");
            this.vip = obj.optString("vip");
            this.level = obj.optString("level");
            this.avatar = obj.optString("avatar");
            this.city = obj.optString("city");
            this.title = obj.optString("title");
            this.group_id = obj.optString("group_id");
            this.cover_url = obj.optString("cover_url");
            this.current_viewer = obj.optString("current_viewer");
            this.haokan_id = obj.optString("haokan_id");
            this.game_id = obj.optString("game_id");
            this.share_url = obj.optString("share_url");
            this.share_title = obj.optString("share_title");
            this.password = obj.optString("passwd");

        }

    }
}
