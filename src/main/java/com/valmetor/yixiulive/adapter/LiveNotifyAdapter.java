/*
 * Lists anchors for live-start notifications, one item_live_notify row per NotifyAnchorBean,
 * showing avatar, name, signature and an on/off switch.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.LiveNotifyModel;
import com.suke.widget.SwitchButton;

import java.util.List;

public class LiveNotifyAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object object) {
        LiveNotifyModel.NotifyAnchorBean item = (LiveNotifyModel.NotifyAnchorBean) object;
        bindItem(holder, item);
    }

    /**
     * The switch's listener is cleared before setChecked, so restoring a recycled row's state does
     * not fire the previous row's handler. The switch is on only when notify equals "1". A toggle
     * then reports this row's layout position to the item-child-click listener, which must be set
     * before the user can toggle.
     */
    protected void bindItem(final BaseViewHolder holder, final LiveNotifyModel.NotifyAnchorBean item) {
        ((SimpleDraweeView)holder.getView(R.id.sdvAvatar)).setImageURI(item.avatar);
        holder.setText(R.id.tvName,item.nickname);
        holder.setText(R.id.tvContent,item.signature);
        ((SwitchButton)holder.getView(R.id.sbState)).setOnCheckedChangeListener(null);
        ((SwitchButton)holder.getView(R.id.sbState)).setChecked(item.notify.equals("1"));
        // SwitchButton ignores click listeners (setOnClickListener is final and empty), so a toggle is passed on as the child click
        ((SwitchButton)holder.getView(R.id.sbState)).setOnCheckedChangeListener((view, isChecked) ->
                getOnItemChildClickListener().onItemChildClick(this, view, holder.getLayoutPosition()));
    }

    /**
     * Every row uses the item_live_notify layout.
     */
    public LiveNotifyAdapter(@Nullable List data) {
        super(R.layout.item_live_notify, data);
    }

}
