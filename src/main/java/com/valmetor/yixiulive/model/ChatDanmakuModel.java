/*
 * Chat danmaku that adds a sender name and message text to the base danmaku bundle.
 */
package com.valmetor.yixiulive.model;

import java.lang.ref.WeakReference;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class ChatDanmakuModel extends BaseDanmakuModel {
    public String name;
    public String content;

    public ChatDanmakuModel(int danmakuType, WeakReference<IDanmakuView> danmakuViewRef, BaseDanmaku danmaku, String name, String content) {
        super(danmakuType, danmakuViewRef, danmaku);
        this.name = name;
        this.content = content;
    }

    /**
     * Returns DANMAKU_TYPE_CHAT whatever type was passed to the constructor or to setDanmakuType.
     */
    @Override
    public int getDanmakuType() {
        return DANMAKU_TYPE_CHAT;
    }
}
