/*
 * Reads prize fields from a JSON object, all as strings except duration, which optLong reads as a
 * long. A missing key gives an empty string, or 0 for duration; a null object leaves the strings
 * null.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class DailyPrize {
    public String diamond;//钻石个数
    public String receive_prize;//是否领取 1:已经领取 0:未领取
    public String prize;
    public String max_times;//最大领取次数
    public String receive_times;//已领取次数
    public long duration;//领取间隔

    public DailyPrize(JSONObject json) {
        if (json != null) {
            diamond = json.optString("diamond");
            receive_prize = json.optString("receive_prize");
            prize = json.optString("prize");
            duration = json.optLong("duration");
            max_times = json.optString("max_times");
            receive_times = json.optString("receive_times");
        }
    }
}
