/*
 * Binds a user's owned mounts into list rows, showing name, icon, daily price, remaining time and
 * a buy or renew button. convert casts each item and hands it to bindMount, which sets every view
 * in the row. The host hears button taps through the adapter's child-click listener, because
 * bindMount registers the buy button.
 */
package com.valmetor.yixiulive.adapter;

import com.valmetor.yixiulive.model.MountCarList;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.MyMountList;
import com.valmetor.yixiulive.utils.SpanUtils;
import com.valmetor.yixiulive.view.widget.CountDownText;

import java.util.List;

/**
 * Binds owned mounts. Each item must be a MountCarList.CarListBean, or the cast in convert
 * throws.
 */
public class MountHasAdapter extends BaseQuickAdapter {


    public MountHasAdapter(int layoutResId, List mDatas) {
        super(layoutResId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MountCarList.CarListBean bean = (MountCarList.CarListBean) o;
        bindMount(baseViewHolder, bean);
    }

    /**
     * The server's remaining time picks one of three states. A positive value starts a countdown
     * and shows renew. Zero shows buy with no time text. A negative value shows renew with an
     * expired label.
     */
    protected void bindMount(BaseViewHolder helper, MountCarList.CarListBean bean) {
        helper.setText(R.id.tv_name, bean.getTitle());
        ((SimpleDraweeView) helper.getView(R.id.sd_mount)).setImageURI(bean.getIcon());
        helper.setText(R.id.tv_singleprice, new SpanUtils().append(bean.getPrice_day()).appendImage(R.drawable.ic_win_diamond).append("/1天").create());
        CountDownText tvLeftTime = helper.getView(R.id.tv_lefttime);
        // The remaining time arrives as a string of seconds and is turned into milliseconds, so
        // "90" gives 90000. Long.parseLong throws if the string is not a plain integer.
        long lefttime = Long.parseLong(bean.getRemainTime())*1000;
        if (lefttime > 0) {                                          //剩余时间大于0
            tvLeftTime.setCountdown(lefttime, 1000, 1);
            tvLeftTime.start();
            helper.setText(R.id.tv_buy, "续费");
        } else if (lefttime == 0) {                                         /* bean.getRemainTime() ==0*/
            helper.setText(R.id.tv_buy, "购买");
            tvLeftTime.setText("");
        } else {
            helper.setText(R.id.tv_buy, "续费");
            //宝驾过期
            tvLeftTime.setText("已过期");
        }
        helper.addOnClickListener(R.id.tv_buy);
        // Both branches set the background, so a recycled row never keeps the previous item's
        // highlight. Only "0" gives plain white; any other value gets the selected drawable.
        if (bean.getIsShow().equals("0")) {
            helper.itemView.setBackgroundColor(Color.WHITE);
        }else {
            //这里设置选中背景
           helper.itemView.setBackgroundResource(R.drawable.bg_car_selected);
        }
    }
}
