/*
 * Base screen for a share panel that reads all of its settings from the ShareTheme given to the
 * constructor. Each protected final method returns a theme field or delegates to a theme method,
 * so subclasses get the theme's configuration without touching the theme directly.
 */
package com.valmetor.yixiulive.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends FakeActivity {

	/**
	 * Assigned only in the constructor. A null theme makes every accessor throw
	 * NullPointerException.
	 */
	private ShareTheme theme;

	public ShareActivity(ShareTheme theme) {
		this.theme = theme;
	}

	protected final boolean isSilent() {
		return theme.silent;
	}

	protected final boolean isEditable() {
		return theme.editable;
	}

	protected final ArrayList<ShareItem> getCustomItems() {
		return theme.customItems;
	}

	protected final HashMap<String, String> getExtraFields() {
		return theme.extraFields;
	}

	protected final PlatformActionListener getActionListener() {
		return theme.actionListener;
	}

	protected final ShareMode getMode() {
		return theme.mode;
	}

	protected final boolean isCustomized() {
		return theme.customized;
	}

	protected final void sharePlatform(Platform platform) {
		theme.sharePlatform(platform);
	}

	/**
	 * Calls getShareParams on the theme only after hasShareParams confirms there are params.
	 * Otherwise it returns null, which callers must handle.
	 */
	protected final Platform.ShareParams getShareParams(Platform platform) {
		return theme.hasShareParams(platform) ? theme.getShareParams(platform) : null;
	}

	protected final boolean isPlatformEnabled(Platform platform) {
		return theme.isPlatformEnabled(platform);
	}

}
