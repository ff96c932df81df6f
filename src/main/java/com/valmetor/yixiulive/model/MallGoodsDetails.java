/*
 * Reads one goods detail from data.item of a response and exposes icon, desc, grant and tips
 * through getters and setters.
 */
package com.valmetor.yixiulive.model;

import org.json.JSONObject;

/**
 * 商品详情model数据类
 */
public class MallGoodsDetails {
	public static final String DESC = "desc";
	public static final String GRANT = "grant";
	public static final String ICON = "icon";
	public static final String TIPS = "tips";
	private String icon;
	private String desc;
	private String grant;
	private String tips;

	public MallGoodsDetails() {
	}

	public MallGoodsDetails(JSONObject jsons) {
		JSONObject object;
		// There are no null checks here. A null jsons, or a missing data or item object, makes
		// this chain throw NullPointerException. Missing keys inside item become empty strings.
		object = jsons.optJSONObject("data").optJSONObject("item");
		icon = object.optString(ICON);
		desc = object.optString(DESC);
		grant = object.optString(GRANT);
		tips = object.optString(TIPS);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGrant() {
		return grant;
	}

	public void setGrant(String grant) {
		this.grant = grant;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
