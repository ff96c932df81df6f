/*
 * Collects one NearbyEntity per element of the "user_list" array of a JSONObject.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResNearbyEntity {

    public ResNearbyEntity(JSONObject object) {
        if (object != null) {
            JSONArray array = object.optJSONArray("user_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    user_list.add(new NearbyEntity(array.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * The initialiser runs before the constructor body, so the list exists there, and a null
     * object or missing array leaves it empty.
     */
    public List<NearbyEntity> user_list = new ArrayList<>();
}
