package com.valmetor.yixiulive.model;

import java.lang.ref.WeakReference;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.d;

/**
 * Adds no behaviour to BaseDanmakuModel. All three arguments go straight to it.
 */
public class GameDanmakuModel extends BaseDanmakuModel {

    public GameDanmakuModel(int type, WeakReference<f> danmaRef, d danmakuView) {
        super(type, danmaRef, danmakuView);
    }
}
