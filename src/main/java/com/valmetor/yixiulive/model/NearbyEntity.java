/*
 * Nearby-user entry parsed from a JSONObject.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class NearbyEntity {
	public String uid;// 附近的人
	public String avatar;
	public String nickname;
	public double distance;
	public String auth;
	public String sex;
	public String signature;
	/**
	 * The constructor never reads vip, so it stays null.
	 */
	public String vip;

	public NearbyEntity(JSONObject json) {
		if (json != null) {
			uid = json.optString("uid");
			avatar = json.optString("avatar");
			nickname = json.optString("nickname");
			// optDouble yields NaN, not 0, when distance is missing or not numeric, so formatting
			// code must guard for it.
			distance = json.optDouble("distance");
			auth = json.optString("auth");
			sex = json.optString("sex");
			signature = json.optString("signature");
		}
	}
}
