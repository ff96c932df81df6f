/*
 * Parses data.list of a response into ResMusicCollect entries, each given its array index as id.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicCollect {
	/**
	 * The constructor never assigns this field, so it stays 0.
	 */
	public int id;
	public List<ResMusicCollect> resMusicCollectList;

	public MusicCollect(JSONObject json) {
		if (json != null) {
			JSONObject dataM = json.optJSONObject("data");
			JSONArray arrays = dataM == null ? null : dataM.optJSONArray("list");
			// A missing data or list, or an empty array, leaves resMusicCollectList null rather
			// than empty, so callers must null-check it.
			if (arrays == null || arrays.length() == 0) {
				return;
			}
			resMusicCollectList = new ArrayList<>();
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject dataJson = arrays.optJSONObject(i);
				// optJSONObject gives null for a non-object element. The inner constructor then
				// sets only id and leaves the other fields at their defaults.
				resMusicCollectList.add(new ResMusicCollect(dataJson, i));
			}
		}
	}

	/**
	 * This is a non-static inner class, so each entry holds a reference to its outer MusicCollect
	 * and needs one to be constructed.
	 */
	public class ResMusicCollect {
		public boolean SHRINK_UP = true;
		public int id;
		public String sheet_id;
		public String sheet_name;
		public String sheet_cover;
		public String video_num;
		public String share_url;
		public String share_title;
		public int preset;

		public ResMusicCollect(JSONObject jsons, int index) {
			id = index;
			if (jsons != null) {

				sheet_id = jsons.optString("sheet_id");
				sheet_name = jsons.optString("sheet_name");
				sheet_cover = jsons.optString("sheet_cover");
				video_num = jsons.optString("video_num");
				share_url = jsons.optString("share_url");
				share_title = jsons.optString("share_title");
				preset = jsons.optInt("preset");

			}
		}
	}

}
