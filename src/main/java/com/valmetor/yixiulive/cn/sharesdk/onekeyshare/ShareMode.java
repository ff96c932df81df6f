package com.valmetor.yixiulive.cn.sharesdk.onekeyshare;

/** How the share page works: straight to the platform, or through the text editor first. */
public enum ShareMode {
	DIRECT,
	EDIT
}
