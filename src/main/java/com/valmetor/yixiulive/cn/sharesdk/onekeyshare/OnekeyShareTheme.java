/*
 * Enum that pairs an integer id with a share-panel theme implementation. CLASSIC is its one
 * constant.
 */
package com.valmetor.yixiulive.cn.sharesdk.onekeyshare;

import com.valmetor.yixiulive.cn.sharesdk.onekeyshare.themes.classic.ClassicShareTheme;

/** 分享选择面板主题 */
public enum OnekeyShareTheme {

	CLASSIC(0, new ClassicShareTheme());

	private final int value;
	private final ShareTheme impl;

	private OnekeyShareTheme(int value, ShareTheme impl) {
		this.value = value;
		this.impl = impl;
	}

	public int getValue() {
		return value;
	}

	public ShareTheme getImpl() {
		return impl;
	}

	/**
	 * Scans values() in order. An id that matches no constant, for example 5, falls back to
	 * CLASSIC instead of returning null.
	 */
	public static OnekeyShareTheme fromValue(int value) {
		for (OnekeyShareTheme theme : values()) {
			if (theme.value == value) {
				return theme;
			}
		}
		return CLASSIC;
	}

}
