/*
 * Reads one task's fields from a JSON object, all as strings, including completed and total, which
 * must be parsed before any arithmetic. A missing key becomes an empty string; a null object
 * leaves every field null.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class DailyTask {
    public String img;
    public String title;
    public String completion;
    public String completed;
    public String total;
    public String prize;
    public String task_id;//任务id

    public DailyTask(JSONObject json) {
        if (json != null) {
            task_id = json.optString("task_id");
            img = json.optString("img");
            title = json.optString("title");
            completion = json.optString("completion");
            completed = json.optString("completed");
            total = json.optString("total");
            prize = json.optString("prize");
        }
    }
}
