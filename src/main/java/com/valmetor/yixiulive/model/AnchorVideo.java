/*
 * Builds a serializable video record from a JSON object by copying string fields by key and
 * turning video_url into a list of one or more URLs. A missing key becomes an empty string through
 * optString. A null object leaves every field null.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorVideo implements Serializable {
    private static final String VID = "vid";
    private static final String TITLE = "title";
    private static final String GROUP_ID = "group_id";
    private static final String ROOM_ID = "room_id";
    private static final String VIDEO_URL = "video_url";
    private static final String TOTAL_VIEWER = "total_viewer";
    private static final String TIME = "time";
    private static final String TYPE = "type";

    public String vid;
    public String title;
    public String group_id;
    public String room_id;
    public ArrayList<String> video_url;
    public String total_viewer;
    public String time;
    public String type;

    /**
     * Not read from JSON; stays 0 unless a caller sets it.
     */
    public int position;

    public AnchorVideo(JSONObject json) {
        if (json != null) {
            vid = json.optString(VID);
            title = json.optString(TITLE);
            group_id = json.optString(GROUP_ID);
            room_id = json.optString(ROOM_ID);
            String videoUrl = json.optString(VIDEO_URL);
            video_url = new ArrayList<>();
            try {
                // Text that starts with [ and ends with ] is parsed as a JSON array, so a
                // two-element array gives two entries; any other text, including the empty string
                // from a missing key, becomes a single entry.
                if (videoUrl.startsWith("[") && videoUrl.endsWith("]")) {
                    JSONArray jsonArray = new JSONArray(videoUrl);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        video_url.add(jsonArray.optString(i));
                    }
                }else{
                    video_url.add(videoUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            total_viewer = json.optString(TOTAL_VIEWER);
            time = json.optString(TIME);
            type = json.optString(TYPE);
        }
    }
}
