/*
 * Reads prize-status fields from a JSON object: six strings and a long duration. last_receive and
 * server_time stay strings, so any time arithmetic needs parsing first. A missing duration reads
 * as 0, and a null object leaves the strings null.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class DailyPrizeInfo {
    public String has_prize;
    public String max_times;
    public String receive_times;
    public String last_receive;
    public String server_time;
    public long duration;
    public String prize;

    public DailyPrizeInfo(JSONObject json) {
        if (json != null) {
            has_prize = json.optString("has_prize");
            max_times = json.optString("max_times");
            receive_times = json.optString("receive_times");
            last_receive = json.optString("last_receive");
            server_time = json.optString("server_time");
            duration = json.optLong("duration");
            prize = json.optString("prize");
        }
    }
}
