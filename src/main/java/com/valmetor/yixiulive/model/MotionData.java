/*
 * Describes one animation entry. All fields are public, and the constructor assigns all five
 * without null checks.
 */
package com.valmetor.yixiulive.model;

public class MotionData {
	/**
	 * 动画ID
	 */
	public String motionId;
	/**
	 * 动画名称
	 */
	public String motionName;
	/**
	 * 动画预览地址
	 */
	public String motionUrl;
	/**
	 * 动画高清资源zip包
	 */
	public String motionPath;
	/**
	 * 动画列表图标地址
	 */
	public String icon;

	/**
	 * All five arguments are positional Strings, so swapping two still compiles. Keep the order
	 * id, name, url, path, icon.
	 */
	public MotionData(String motionId, String motionName, String motionUrl,
					  String motionPath, String icon) {
		this.motionId = motionId;
		this.motionName = motionName;
		this.motionUrl = motionUrl;
		this.motionPath = motionPath;
		this.icon = icon;
	}
}
