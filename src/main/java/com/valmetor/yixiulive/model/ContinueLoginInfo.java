/*
 * Reads two strings and two string lists from a JSON object. Both lists start empty, so a null
 * object leaves them empty while the two strings stay null.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContinueLoginInfo {
    public String is_first_login;
    public String receive_prize;
    public List<String> prize_list = new ArrayList<>();
    public List<String> receive_list = new ArrayList<>();


    public ContinueLoginInfo(JSONObject data) {
        if (data != null) {
            is_first_login = data.optString("is_first_login");
            receive_prize = data.optString("receive_prize");
            // If prize_list or receive_list is missing or not an array, optJSONArray
            // returns null and that list stays empty.
            JSONArray prizeListArray = data.optJSONArray("prize_list");
            for (int i = 0; prizeListArray != null && i < prizeListArray.length(); i++) {
                // optString turns each element into text, so a numeric element such as 5 becomes
                // "5".
                prize_list.add(prizeListArray.optString(i));
            }
            JSONArray receiveListArray = data.optJSONArray("receive_list");
            for (int i = 0; receiveListArray != null && i < receiveListArray.length(); i++) {
                receive_list.add(receiveListArray.optString(i));
            }
        }
    }


}
