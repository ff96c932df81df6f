/*
 * Subclass that adds nothing to BaseDanmakuModel and passes its type, view reference and danmaku
 * straight to the parent constructor.
 */
package com.valmetor.yixiulive.model;

import java.lang.ref.WeakReference;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class GameDanmakuModel extends BaseDanmakuModel {

    public GameDanmakuModel(int type, WeakReference<IDanmakuView> danmakuViewRef, BaseDanmaku danmaku) {
        super(type, danmakuViewRef, danmaku);
    }
}
