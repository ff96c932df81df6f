/*
 * Holds a mount-list response's state, msg and data, plus item_list, whose HashMaps are keyed by
 * the constants declared here. No parsing happens in this class, so item_list stays null until a
 * caller assigns it.
 */
package com.valmetor.yixiulive.model;

import java.util.ArrayList;
import java.util.HashMap;

public class MountObject {
	/**
	 * 坐骑列表HashMap中字段名
	 */
	public static final String ITEM_LIST = "item_list";// 坐骑列表
	public static final String ITEM_CATEGORY = "category";// 类型
	public static final String ITEM_CATEGORY_VISIBLE = "category_visible";
	public static final String ITEM_NAME = "name";
	public static final String USER_CAR_ID = "user_car_id";
	public static final String ITEM_HASBUY = "mount_has_buy";
	/**
	 * The key is "url", not "pic", so map lookups must go through the constant.
	 */
	public static final String PIC = "url";
	public static final String LEFT_TIME = "left_time";
	public static final String ITEM_IS_SHOW = "is_show";
	public static final String ITEM_LEFTTIME_VISIBLE = "left_time_visible";
	public static final String MSG = "msg";
	public static final String DATA = "data";
	public static final String STATE = "state";
	public String state;
	public String msg;
	public String data;
	public ArrayList<HashMap<String, Object>> item_list;

}
