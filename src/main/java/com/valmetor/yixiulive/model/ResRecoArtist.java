/*
 * Reads one page of recommended artists: each "list" element becomes a RecommendArtist. next_page
 * comes from optInt, so it is 0 when the key is missing or unreadable, or when the object is null.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResRecoArtist {

    public ResRecoArtist(JSONObject object) {
        if (object != null) {
            next_page = object.optInt("next_page");
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(new RecommendArtist(array.optJSONObject(i)));
                }
            }
        }
    }

    public List<RecommendArtist> list = new ArrayList<>();
    public int next_page;
}
