/*
 * Model of one rated comment, filled from a JSONObject through optString and optInt.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

public class MVCommencement {

	/**
	 样本用户uid
	 */
	public String uid;
	/**
	 昵称
	 */
	public String nickname;
	/**
	 头像
	 */
	public String avatar;
	/**
	 点评时间
	 */
	public String time;
	/**
	 点评
	 */
	public String comment;
	/**
	 评分
	 */
	public int star = 0;

	public MVCommencement(){}


	/**
	 * A null json leaves the strings null and star at 0. Missing keys give empty strings and a
	 * star of 0.
	 */
	public MVCommencement(JSONObject json) {
		if (json != null) {
			uid = json.optString("uid");
			nickname = json.optString("nickname");
			avatar = json.optString("avatar");
			time = json.optString("time");
			comment = json.optString("comment");
			star = json.optInt("star");
		}
	}

}
