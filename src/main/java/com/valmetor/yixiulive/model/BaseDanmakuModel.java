/*
 * Bundles one danmaku item with a weak reference to the view that shows it and an integer type
 * drawn from the DANMAKU_TYPE constants. Subclasses add payload fields and may override
 * getDanmakuType.
 */
package com.valmetor.yixiulive.model;

import java.lang.ref.WeakReference;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class BaseDanmakuModel {
    public static int DANMAKU_TYPE_INVALID = 0;
    public static int DANMAKU_TYPE_CHAT = 1;
    public static int DANMAKU_TYPE_GAME_WIN = 2;
    public static int DANMAKU_TYPE_BIG_GIFT = 3;

    private int DanmakuType;// 0：无效； 1: 聊天弹幕; 2: 游戏获赢弹幕; 3: 大礼物
    /**
     * A weak reference lets the view be garbage collected, after which get() returns null, so
     * check the result before use.
     */
    private WeakReference<IDanmakuView> danmakuViewRef;//弹幕view
    private BaseDanmaku danmaku;//具体某一条弹幕

    public BaseDanmakuModel(int danmakuType, WeakReference<IDanmakuView> danmakuViewRef, BaseDanmaku danmaku) {
        DanmakuType = danmakuType;
        this.danmakuViewRef = danmakuViewRef;
        this.danmaku = danmaku;
    }

    /**
     * Returns the stored type; the constructor does not check it against the four constants.
     */
    public int getDanmakuType() {
        return DanmakuType;
    }

    public void setDanmakuType(int danmakuType) {
        DanmakuType = danmakuType;
    }

    public WeakReference<IDanmakuView> getDanmakuViewRef() {
        return danmakuViewRef;
    }

    public void setDanmakuViewRef(WeakReference<IDanmakuView> danmakuViewRef) {
        this.danmakuViewRef = danmakuViewRef;
    }

    public BaseDanmaku getDanmaku() {
        return danmaku;
    }

    public void setDanmaku(BaseDanmaku danmaku) {
        this.danmaku = danmaku;
    }
}
