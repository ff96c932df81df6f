package com.valmetor.yixiulive.cn.sharesdk.onekeyshare;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a share page shows and shares: the content (shareParamsMap: title, text, imageUrl,
 * imagePath, url), the page options read by ShareActivity, and the platform share itself.
 */
public abstract class ShareTheme {
	public boolean silent;
	public boolean editable;
	public boolean customized;
	public ArrayList<ShareItem> customItems = new ArrayList<>();
	public HashMap<String, String> extraFields = new HashMap<>();
	public PlatformActionListener actionListener;
	public ShareMode mode = ShareMode.DIRECT;
	public HashMap<String, Object> shareParamsMap = new HashMap<>();

	/** Shares the content to the platform; the result goes to actionListener. */
	public void sharePlatform(Platform platform) {
		platform.setPlatformActionListener(actionListener);
		platform.share(getShareParams(platform));
	}

	/** True when there is something to share: a text or an image. */
	public boolean hasShareParams(Platform platform) {
		return !TextUtils.isEmpty(value("text")) || !TextUtils.isEmpty(value("imageUrl"))
				|| !TextUtils.isEmpty(value("imagePath"));
	}

	public Platform.ShareParams getShareParams(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(value("title"));
		params.setText(value("text"));
		params.setImageUrl(value("imageUrl"));
		params.setImagePath(value("imagePath"));
		params.setUrl(value("url"));
		params.setTitleUrl(value("url"));
		params.setShareType(!TextUtils.isEmpty(value("url")) ? Platform.SHARE_WEBPAGE
				: TextUtils.isEmpty(value("imageUrl")) && TextUtils.isEmpty(value("imagePath"))
						? Platform.SHARE_TEXT : Platform.SHARE_IMAGE);
		return params;
	}

	/** Every platform the SDK provides can be shared to. */
	public boolean isPlatformEnabled(Platform platform) {
		return platform != null;
	}

	private String value(String key) {
		Object value = shareParamsMap.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
