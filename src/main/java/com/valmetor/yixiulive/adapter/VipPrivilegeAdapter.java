/*
 * Binds noble privilege entries, each showing a name and a local icon resource.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.VipPrivilegeModel;

import java.util.List;

/**
 * 贵族特权adapter--rv
 */

public class VipPrivilegeAdapter extends BaseQuickAdapter {

    public VipPrivilegeAdapter(@Nullable List mDatas) {
        super(R.layout.item_vip_recycler, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        VipPrivilegeModel item = (VipPrivilegeModel) o;
        bindPrivilege(baseViewHolder, item);
    }

    /**
     * The icon comes from a drawable id supplied by the model, not from a remote URL.
     */
    protected void bindPrivilege(BaseViewHolder helper, VipPrivilegeModel item) {
        helper.setText(R.id.tv_item_name, item.getName());
        helper.setImageResource(R.id.iv_item_icon, item.getImageId());
    }
}
