/*
 * Parses a goods-list response. state and msg come from the top level, and each element of
 * data.item_list becomes a HashMap keyed by the field-name constants plus a literal "ptype" key.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品数据模型
 */
public class MallGoods {
	public String state;
	public String msg;
	/**
	 * The JSON constructor never assigns this field, so it stays null.
	 */
	public String data;
	/**
	 * 商品列表数据模型字段名
	 */
	public static final String ITEM_ID = "item_id";
	public static final String TITLE = "title";
	public static final String ICON = "icon";
	public static final String PRICE = "price";
	public static final String NUM = "num";

	/*
	 *商品
	 */

	public static final String STATE = "state";
	public static final String DATA = "data";
	public static final String MSG = "msg";
	public static final String ITEM_LIST = "item_list";
	public ArrayList<HashMap<Object, String>> item_list;

	/**
	 * The no-arg form leaves item_list null, unlike the JSON form.
	 */
	public MallGoods() {
	}

	public MallGoods(JSONObject jsons) {
		if (jsons != null) {
			try {
				state = jsons.optString(STATE);
				msg = jsons.optString(MSG);
				JSONObject dataJson = jsons.optJSONObject(DATA);
				// If data or item_list is missing, item_list is still an empty list rather than
				// null, because the list is created before the loop and the loop condition checks
				// arrays.
				JSONArray arrays = dataJson != null ? dataJson.optJSONArray(ITEM_LIST) : null;
				item_list = new ArrayList<HashMap<Object, String>>();
				for (int i = 0; arrays != null && i < arrays.length(); i++) {
					HashMap<Object, String> map = new HashMap<Object, String>();
					// getJSONObject throws JSONException for a non-object element. The catch then
					// stops parsing and keeps the entries already added.
					JSONObject json = arrays.getJSONObject(i);
					map.put(ITEM_ID, json.optString(ITEM_ID));
					map.put(TITLE, json.optString(TITLE));
					map.put(ICON, json.optString(ICON));
					map.put(PRICE, json.optString(PRICE));
					map.put(NUM, json.optString(NUM));
					map.put("ptype",json.optString("ptype"));
					item_list.add(map);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
