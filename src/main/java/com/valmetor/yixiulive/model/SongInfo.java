/*
 * Builds a song sheet from a JSON response: it reads sheet_id, sheet_name and sheet_cover from
 * data, plus one ResSongInfo per element of data.video_list.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongInfo {

    public String sheet_id;
    public String sheet_name;
    public String sheet_cover;
    public int id;
    public List<ResSongInfo> resSongInfos;

    public SongInfo(JSONObject jsonRoot) {
        // A null jsonRoot leaves every field unset, including resSongInfos, which then stays null;
        // id is never filled here and stays 0.
        if (jsonRoot != null) {
            // data must be present whenever jsonRoot is non-null, or the first optString throws
            // NullPointerException.
            JSONObject data = jsonRoot.optJSONObject("data");
            this.sheet_id = data.optString("sheet_id");
            this.sheet_name = data.optString("sheet_name");
            this.sheet_cover = data.optString("sheet_cover");
            JSONArray arr = data.optJSONArray("video_list");
            // The list is created before the array check, so a missing or empty video_list gives
            // an empty list rather than null.
            resSongInfos = new ArrayList<>();
            if (arr != null && arr.length() != 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    ResSongInfo resSongInfo = new ResSongInfo(obj);
                    resSongInfos.add(resSongInfo);
                }
            }
        }

    }
}
