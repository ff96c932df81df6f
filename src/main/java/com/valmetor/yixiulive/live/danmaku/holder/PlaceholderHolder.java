package com.valmetor.yixiulive.live.danmaku.holder;

import master.flame.danmaku.danmaku.model.android.k;

public class PlaceholderHolder extends k.a {
    /**
     * Holds no view; only subclasses or this package can create one.
     */
    protected PlaceholderHolder() {
        super(null);
    }
}
