/*
 * Binds motion-effect entries into a fixed row layout. It picks the icon and decides whether a
 * download marker shows from the entry's name and from whether DownloadPathManager already has
 * that motion's parameters.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.MotionData;
import com.valmetor.yixiulive.utils.DownloadPathManager;

import java.util.List;

public class MotionEffectAdapter extends BaseQuickAdapter<MotionData,BaseViewHolder> {
    public MotionEffectAdapter(@Nullable List data) {
        super(R.layout.item_motion_effect,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MotionData item)
    {
        bindMotion(helper, item);
    }

    protected void bindMotion(BaseViewHolder holder,final MotionData model) {
        // An entry without a name gets the bundled default icon instead of loading its icon URI.
        if (TextUtils.isEmpty(model.motionName)) {
            ((SimpleDraweeView) holder.getView(R.id.sdv_icon)).setImageResource(R.drawable.ic_motion_default);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.sdv_icon)).setImageURI(model.icon);
        }
        // The download marker shows only for named entries whose parameters are not yet present;
        // both branches set visibility because a recycled row keeps the previous item's state.
        if(!DownloadPathManager.getInstance().isParamsExists(model.motionName) && !TextUtils.isEmpty(model.motionName)){
            holder.setVisible(R.id.iv_download,true);
        }else{
            holder.setVisible(R.id.iv_download,false);
        }
        // Logs the resolved directory on every bind, unnamed entries included.
        Log.e("Motion", "motion path: "+DownloadPathManager.getInstance().getDirByName(model.motionName));
    }
}
