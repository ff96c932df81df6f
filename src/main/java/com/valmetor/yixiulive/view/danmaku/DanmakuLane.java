/*
 * Holds the vertical pixel offset of one danmaku row; DanmakuView sets it.
 */
package com.valmetor.yixiulive.view.danmaku;

public class DanmakuLane {

    private int offset = 0;
    private int margin = 0;

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
