/*
 * ViewCacheStuffer holder tied to no view: its protected constructor passes null as the item view.
 */
package com.valmetor.yixiulive.live.danmaku.holder;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class PlaceholderHolder extends ViewCacheStuffer.ViewHolder {
    protected PlaceholderHolder() {
        super(null);
    }
}
