/*
 * Binds daily sign-in prize tiles, showing a state icon, a prize type icon, an amount or claimed
 * label, and a background. convert casts each item to TaskSignModel.PrizeListBean. The receive
 * string decides the state: "1" means claimed, "2" shows the rotating highlight, and other values
 * show the unclaimed look.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.TaskSignModel;

import java.util.Arrays;
import java.util.List;

public class TaskAdapter extends BaseQuickAdapter {

    /**
     * There are seven icons indexed by the prize's sort value, so sort must be 0 to 6. Sort 7
     * throws IndexOutOfBoundsException.
     */
    private List<Integer> rewardIcons = Arrays.asList(R.drawable.report_1, R.drawable.report_2,
            R.drawable.report_3, R.drawable.report_4, R.drawable.report_5,
            R.drawable.report_6, R.drawable.report_7);

    public TaskAdapter(@Nullable List mDatas) {
        super(R.layout.item_task, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        TaskSignModel.PrizeListBean item = (TaskSignModel.PrizeListBean) o;
        bindPrize(baseViewHolder, item);
    }

    protected void bindPrize(BaseViewHolder helper, TaskSignModel.PrizeListBean item) {
        // Claimed prizes share one icon. Otherwise the icon is picked by sort, so sort 2 gives
        // report_3.
        helper.setImageResource(R.id.ivSelected, item.receive.equals("1") ? R.drawable.report_0 :
                rewardIcons.get(item.sort));
        // Diamond and unknown types share the same local icon. Only gifts load a remote icon,
        // which needs ivType to be a SimpleDraweeView.
        if (item.type.equals("diamond")) {
            helper.setImageResource(R.id.ivType, R.drawable.report_exp);
        } else if (item.type.equals("gift")) {
            ((SimpleDraweeView) helper.getView(R.id.ivType)).setImageURI(item.gift == null ? null : item.gift.icon);
        } else {
            helper.setImageResource(R.id.ivType, R.drawable.report_exp);
        }
        helper.setText(R.id.tvState, item.receive.equals("1") ? "已领取" : "+" + item.amount);
        helper.setBackgroundRes(R.id.rlTask, item.receive.equals("1") ?
                R.drawable.report_bg_3 : R.drawable.report_bg_4);
        // The rotate view is set on every bind, so recycled tiles hide it unless receive is "2".
        helper.setVisible(R.id.ivRotate, item.receive.equals("2"));
    }
}
