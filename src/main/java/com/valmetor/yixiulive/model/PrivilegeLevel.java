/*
 * Models one privilege level parsed from JSON. Static helpers map a level id, charge level or
 * border position to drawable resources, returning -1 on a miss. The instance methods getResId and
 * getPrivilegeCount give the badge and the privilege-count text for this level.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PrivilegeLevel implements Serializable {

	/**
	 * Level ids rise by 100 per rank (101 < 201 < 301 < 401 < 501). PrivilegeTreatment relies on
	 * this order when it compares ids with >=.
	 */
	public static final int PRIVILEGE_LEVEL_1 = 101;
	public static final int PRIVILEGE_LEVEL_2 = 201;
	public static final int PRIVILEGE_LEVEL_3 = 301;
	public static final int PRIVILEGE_LEVEL_4 = 401;
	public static final int PRIVILEGE_LEVEL_5 = 501;

	/**
	 * Levels 601 and 701 have no branch in any lookup here, so each lookup returns its fallback
	 * value for them.
	 */
	public static final int PRIVILEGE_LEVEL_6 = 601;
	public static final int PRIVILEGE_LEVEL_7 = 701;

	private int privilege;// ID
	private String name;// 名称
	private int price;// 价格
	private int duration;// 时长
	/**
	 * start, expire and server_time are not read from JSON. They stay 0 until their setters are
	 * called.
	 */
	private long start;// 开始时间
	private long expire;// 过期时间
	private long server_time;// 服务器时间
	private int resId;

	/**
	 * Index 0 holds -1 so that list positions match border numbers 1 to 11, and getAvatarBorder
	 * rejects position 0 anyway.
	 */
	public static List<Integer> avatarBorders = Arrays.asList(-1, R.drawable.avatar_border_1,
			R.drawable.avatar_border_2, R.drawable.avatar_border_3, R.drawable.avatar_border_4, R.drawable.avatar_border_5,
			R.drawable.avatar_border_6, R.drawable.avatar_border_7, R.drawable.avatar_border_8, R.drawable.avatar_border_9,
			R.drawable.avatar_border_10, R.drawable.avatar_border_11);// 头像边框

	/**
	 * This is the denominator of the "n/13" text in getPrivilegeCount, so level 501 shows 13/13.
	 */
	private int privilegeTotal = 13;// 特权总数

	public int getId() {
		return privilege;
	}

	/**
	 * Returns the badge drawable for 101 to 501 and 0 for any other id. getXunzhang returns -1 for
	 * the same misses.
	 */
	public int getResId() {
		if (privilege == PRIVILEGE_LEVEL_1) {
			return R.drawable.privilege_ic_1;
		} else if (privilege == PRIVILEGE_LEVEL_2) {
			return R.drawable.privilege_ic_2;
		} else if (privilege == PRIVILEGE_LEVEL_3) {
			return R.drawable.privilege_ic_3;
		} else if (privilege == PRIVILEGE_LEVEL_4) {
			return R.drawable.privilege_ic_4;
		} else if (privilege == PRIVILEGE_LEVEL_5) {
			return R.drawable.privilege_ic_5;
		}
		return 0;
	}

	/**
	 * Formats the privileges unlocked over the total. For example, 301 gives "专属特权8/13". Unknown
	 * ids give an empty string.
	 */
	public String getPrivilegeCount() {
		if (privilege == PRIVILEGE_LEVEL_1) {
			return String.format("专属特权%d/%d", 5, privilegeTotal);
		} else if (privilege == PRIVILEGE_LEVEL_2) {
			return String.format("专属特权%d/%d", 6, privilegeTotal);
		} else if (privilege == PRIVILEGE_LEVEL_3) {
			return String.format("专属特权%d/%d", 8, privilegeTotal);
		} else if (privilege == PRIVILEGE_LEVEL_4) {
			return String.format("专属特权%d/%d", 9, privilegeTotal);
		} else if (privilege == PRIVILEGE_LEVEL_5) {
			return String.format("专属特权%d/%d", 13, privilegeTotal);
		}
		return "";
	}

	/**
	 * Maps the five level ids to large title drawables. Any other value returns -1.
	 */
	public static int getPrivilegeChenghao(int privilege) {
		int chenghaoId = -1;
		switch (privilege) {
		case PRIVILEGE_LEVEL_1:
			chenghaoId = R.drawable.gz_1_big;
			break;
		case PRIVILEGE_LEVEL_2:
			chenghaoId = R.drawable.gz_2_big;
			break;
		case PRIVILEGE_LEVEL_3:
			chenghaoId = R.drawable.gz_3_big;
			break;
		case PRIVILEGE_LEVEL_4:
			chenghaoId = R.drawable.gz_4_big;
			break;
		case PRIVILEGE_LEVEL_5:
			chenghaoId = R.drawable.gz_5_big;
			break;
		}
		return chenghaoId;
	}

	/**
	 * Charge levels 7, 8 and 9 share the cz_7 drawable. Anything outside 1 to 9 returns -1.
	 */
	public static int getChargeChenghao(int chargeLevel) {
		int chengHaoId = -1;
		switch (chargeLevel) {
		case 1:
			chengHaoId = R.drawable.cz_1_big;
			break;
		case 2:
			chengHaoId = R.drawable.cz_2_big;
			break;
		case 3:
			chengHaoId = R.drawable.cz_3_big;
			break;
		case 4:
			chengHaoId = R.drawable.cz_4_big;
			break;
		case 5:
			chengHaoId = R.drawable.cz_5_big;
			break;
		case 6:
			chengHaoId = R.drawable.cz_6_big;
			break;
		case 7:
		case 8:
		case 9:
			chengHaoId = R.drawable.cz_7_big;
			break;
		}
		return chengHaoId;
	}

	/**
	 * Gives the same mapping as getResId, but as a static method that returns -1 instead of 0 on a
	 * miss.
	 */
	public static int getXunzhang(int privilege) {
		int xunzhang = -1;
		switch (privilege) {
		case PRIVILEGE_LEVEL_1:
			xunzhang = R.drawable.privilege_ic_1;
			break;
		case PRIVILEGE_LEVEL_2:
			xunzhang = R.drawable.privilege_ic_2;
			break;
		case PRIVILEGE_LEVEL_3:
			xunzhang = R.drawable.privilege_ic_3;
			break;
		case PRIVILEGE_LEVEL_4:
			xunzhang = R.drawable.privilege_ic_4;
			break;
		case PRIVILEGE_LEVEL_5:
			xunzhang = R.drawable.privilege_ic_5;
			break;
		}
		return xunzhang;
	}

	public static int getAvatarBorder(int position) {
		// Valid positions are 1 to 11. For example, 3 returns avatar_border_3, while 0, 12 or a
		// negative number returns -1.
		return position > 0 && position < avatarBorders.size() ? avatarBorders.get(position) : -1;
	}

	/**
	 * Only 301, 401 and 501 have a mount drawable. Levels 101 and 201 get -1.
	 */
	public static int getPrivilegeZuojia(int privilege) {
		int zuojia = -1;
		switch (privilege) {
		case PRIVILEGE_LEVEL_3:
			zuojia = R.drawable.ic_privilege_car_baiyin;
			break;
		case PRIVILEGE_LEVEL_4:
			zuojia = R.drawable.ic_privilege_car_huangjin;
			break;
		case PRIVILEGE_LEVEL_5:
			zuojia = R.drawable.ic_privilege_car_zhizun;
			break;
		}
		return zuojia;
	}

	/**
	 * 初始化
	 *
	 * @param jsonObject
	 */
	public PrivilegeLevel(JSONObject jsonObject) {
		// jsonObject must be non-null. Missing keys give 0 or an empty string, and a privilege of
		// 0 matches no lookup.
		privilege = jsonObject.optInt("privilege");
		name = jsonObject.optString("name");
		price = jsonObject.optInt("price");
		duration = jsonObject.optInt("duration");
	}

	public int getPrivilege() {
		return privilege;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getDuration() {
		return duration;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public long getServerTime() {
		return server_time;
	}

	public void setServerTime(long server_time) {
		this.server_time = server_time;
	}

}
