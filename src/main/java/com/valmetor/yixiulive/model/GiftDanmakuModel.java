/*
 * Extends the base danmaku model with the gift id and sender avatar used to draw a gift danmaku.
 * The constructor passes type, the weakly held view and the inner item to the superclass. Both
 * Bitmap fields start null because the constructor does not set them.
 */
package com.valmetor.yixiulive.model;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class GiftDanmakuModel extends BaseDanmakuModel {

  public String giftId;//礼物id
  public Bitmap bitmap;//弹幕用户头像
  public String avatarUri;//弹幕用户头像地址
  public Bitmap giftBitmap;//弹幕用户礼物头像

  public GiftDanmakuModel(int type, WeakReference<IDanmakuView> iDisplayer,
      BaseDanmaku innerItem, String avatarUri, String giftId) {
    super(type, iDisplayer, innerItem);
    this.avatarUri = avatarUri;
    this.giftId = giftId;
  }
}
