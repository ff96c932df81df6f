package com.valmetor.yixiulive.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Data holder for one custom share-panel entry: icon, label and click handler.
 */
public class ShareItem {
	public Bitmap icon;
	public String text;
	public View.OnClickListener clickListener;
}
