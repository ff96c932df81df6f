/*
 * Mentor profile parsed from a JSONObject.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MentorInfo implements Serializable {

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
	 认证
	 */
	public String auth;

	/**
	 * Only uid, nickname and avatar are read. auth is never set here and stays null, and every
	 * field stays null when json is null.
	 */
	public MentorInfo(JSONObject json) {
		if (json != null) {
			uid = json.optString("uid");
			nickname = json.optString("nickname");
			avatar = json.optString("avatar");
		}
	}

}
