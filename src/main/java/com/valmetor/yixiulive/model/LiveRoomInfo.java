/*
 * Plain Serializable holder for live-room statistics, read and written through paired getters and
 * setters. Nothing is validated, so any value is stored exactly as given, including a negative
 * count.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class LiveRoomInfo implements Serializable {
	private long admireTime = 0;
	private int watchCount = 0;
	private int memberCount = 0;
	private int thumbUp = 0;
	private int inviteViewCount = 0;
	/**
	 * This is the only field without an initializer, so getBackGroundId returns null until
	 * setBackGroundId is called, while every other getter starts at 0 or an empty string.
	 */
	private String backGroundId;
	private long mSecond = 0;
	/**
	 * It starts as an empty string rather than null, so callers can display it before any set
	 * without a null check.
	 */
	private String formatTime = "";
	private int singlerIncomeTickets = 0;

	public long getAdmireTime() {
		return admireTime;
	}

	public void setAdmireTime(long admireTime) {
		this.admireTime = admireTime;
	}

	public int getWatchCount() {
		return watchCount;
	}

	public void setWatchCount(int watchCount) {
		this.watchCount = watchCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getThumbUp() {
		return thumbUp;
	}

	public void setThumbUp(int thumbUp) {
		this.thumbUp = thumbUp;
	}

	public int getInviteViewCount() {
		return inviteViewCount;
	}

	public void setInviteViewCount(int inviteViewCount) {
		this.inviteViewCount = inviteViewCount;
	}

	public String getBackGroundId() {
		return backGroundId;
	}

	public void setBackGroundId(String backGroundId) {
		this.backGroundId = backGroundId;
	}

	public long getmSecond() {
		return mSecond;
	}

	public void setmSecond(long mSecond) {
		this.mSecond = mSecond;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public int getSinglerIncomeTickets() {
		return singlerIncomeTickets;
	}

	public void setSinglerIncomeTickets(int singlerIncomeTickets) {
		this.singlerIncomeTickets = singlerIncomeTickets;
	}

}
