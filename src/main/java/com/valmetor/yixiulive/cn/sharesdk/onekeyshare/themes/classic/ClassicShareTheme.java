package com.valmetor.yixiulive.cn.sharesdk.onekeyshare.themes.classic;

import com.valmetor.yixiulive.cn.sharesdk.onekeyshare.ShareTheme;

/** The classic share page: the plain grid of platforms, sharing directly. */
public class ClassicShareTheme extends ShareTheme {
}
