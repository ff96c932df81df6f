/*
 * Keeps the danmaku TextView, found once in an item view, so a ViewCacheStuffer renderer can set
 * its text directly.
 */
package com.valmetor.yixiulive.live.danmaku.holder;

import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class TextHolder extends ViewCacheStuffer.ViewHolder {
    public TextView danmakuText;

    public TextHolder(View convertView){
        super(convertView);
        // Null if convertView has no tv_danmaku.
        danmakuText = (TextView) convertView.findViewById(R.id.tv_danmaku);
    }
}
