/*
 * Binds UserLevelActivity's avatar, level text, progress bar, back button, distance text and nine
 * privilege icons by id, and releases them again. The constructor fills each field from views
 * under source. unbind clears target first and then every field, so a second call returns early.
 */
package com.valmetor.yixiulive.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;

public class UserLevelActivity_ViewBinding implements Unbinder {
    private UserLevelActivity target;

    /**
     * ButterKnife marks the constructor to run on the main thread, because it reads and assigns
     * views.
     */
    @UiThread
    public UserLevelActivity_ViewBinding(UserLevelActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.sdvAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
        target.tvLevelNumber = Utils.findRequiredViewAsType(source, R.id.tvLevelNumber, "field 'tvLevelNumber'", TextView.class);
        target.mPBLevel = Utils.findRequiredViewAsType(source, R.id.pb_level, "field 'mPBLevel'", ProgressBar.class);
        target.iv_head_back = Utils.findRequiredViewAsType(source, R.id.iv_head_back, "field 'iv_head_back'", ImageView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
        // The icons list keeps the order iv_tq_1 to iv_tq_9. UserLevelActivity uses list index i
        // as the privilege position, so reordering here changes which icon gets which image.
        target.icons = Utils.listOf(new ImageView[]{
                Utils.findRequiredViewAsType(source, R.id.iv_tq_1, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_2, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_3, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_4, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_5, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_6, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_7, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_8, "field 'icons'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_tq_9, "field 'icons'", ImageView.class)});
    }

    @Override
    public void unbind() {
        UserLevelActivity target = this.target;
        if (target == null) {
            return;
        }
        // target is cleared before the fields are nulled, so any later unbind stops at the null
        // check above.
        this.target = null;

        target.ivAvatar = null;
        target.tvLevelNumber = null;
        target.mPBLevel = null;
        target.iv_head_back = null;
        target.tvDistance = null;
        target.icons = null;
    }
}
