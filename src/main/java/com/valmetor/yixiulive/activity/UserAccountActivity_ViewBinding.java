/*
 * Binds UserAccountActivity's two TextViews by id and releases them. The constructor looks up each
 * required view under source. unbind clears target first and then the fields, so a second unbind
 * returns early.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.yixiulive.R;

public class UserAccountActivity_ViewBinding implements Unbinder {
    private UserAccountActivity target;

    //初始化获取布局中的控件
    @UiThread
    public UserAccountActivity_ViewBinding(UserAccountActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the
        // view has another type.
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.tvCharge = Utils.findRequiredViewAsType(source, R.id.tvCharge, "field 'tvCharge'", TextView.class);
    }

    @Override
    public void unbind() {
        UserAccountActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.tvNumber = null;
        target.tvCharge = null;
    }
}
