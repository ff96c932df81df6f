/*
 * Keeps the avatar CircleImageView and the text TextView, found once in an inflated danmaku item
 * view, so a ViewCacheStuffer renderer can fill both without repeated findViewById calls.
 */
package com.valmetor.yixiulive.live.danmaku.holder;

import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.widget.CircleImageView;

import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class AvatarTextHolder extends ViewCacheStuffer.ViewHolder {
    private CircleImageView avatarView;
    private TextView textView;

    /**
     * A field stays null if convertView lacks its id.
     */
    public AvatarTextHolder(View convertView){
        super(convertView);
        avatarView = (CircleImageView) convertView.findViewById(R.id.circle_avatar);
        textView = (TextView) convertView.findViewById(R.id.tv_text);
    }

    public CircleImageView getAvatarView() {
        return avatarView;
    }

    public TextView getText() {
        return textView;
    }
}
