/*
 * Pairs a privilege perk's id, icon and name with a PrivilegeLevel. isChecked reports whether that
 * level unlocks the perk by comparing the level id with a minimum set for each perk.
 */
package com.valmetor.yixiulive.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PrivilegeTreatment implements Serializable {

	public static final int PRIVILEGE_TREATMENT_1 = 1;
	public static final int PRIVILEGE_TREATMENT_2 = 2;
	public static final int PRIVILEGE_TREATMENT_3 = 3;
	public static final int PRIVILEGE_TREATMENT_4 = 4;
	public static final int PRIVILEGE_TREATMENT_5 = 5;
	public static final int PRIVILEGE_TREATMENT_6 = 6;
	public static final int PRIVILEGE_TREATMENT_7 = 7;
	public static final int PRIVILEGE_TREATMENT_8 = 8;
	public static final int PRIVILEGE_TREATMENT_9 = 9;
	public static final int PRIVILEGE_TREATMENT_10 = 10;
	public static final int PRIVILEGE_TREATMENT_11 = 11;
	public static final int PRIVILEGE_TREATMENT_12 = 12;
	public static final int PRIVILEGE_TREATMENT_13 = 13;

	/**
	 * There is no branch for 14 in isChecked, so it reports false, as for any id outside 1 to 13.
	 */
	public static final int PRIVILEGE_TREATMENT_14 = 14;

	private int id;
	private Drawable drawable;
	private String name;
	/**
	 * May be null, meaning no level, and isChecked then returns false for every perk.
	 */
	private PrivilegeLevel privilegeLevel;

	public PrivilegeTreatment(int id, Drawable drawable, String name, PrivilegeLevel privilegeLevel) {
		this.id = id;
		this.drawable = drawable;
		this.name = name;
		this.privilegeLevel = privilegeLevel;
	}

	public int getId() {
		return id;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public String getName() {
		return name;
	}

	/**
	 * Thresholds: perks 1 and 3 to 6 need 101; perk 2 needs 201; 7 and 8 need 301; 9 needs 401; 10
	 * to 13 need 501. For example, a level of 301 checks perks 1 to 8 but not 9.
	 */
	public boolean isChecked() {
		if (privilegeLevel == null) {
			return false;
		}
		if (id == PRIVILEGE_TREATMENT_1) {
			// Comparisons use >=, so higher ids such as 601 or 701 pass every threshold.
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_1) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_2) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_2) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_3) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_1) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_4) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_1) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_5) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_1) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_6) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_1) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_7) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_3) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_8) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_3) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_9) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_4) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_10) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_5) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_11) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_5) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_12) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_5) {
				return true;
			}
		} else if (id == PRIVILEGE_TREATMENT_13) {
			if (privilegeLevel.getId() >= PrivilegeLevel.PRIVILEGE_LEVEL_5) {
				return true;
			}
		}
		return false;
	}
}
