/*
 * Binds the mount shop as a sectioned list where each MountSection is either a category header or
 * a mount entry. The base class sends header entries to convertHead and the rest to convert. Both
 * cast to MountSection, so the data list must hold only that type. Items show the same three-state
 * remaining-time logic as the owned-mounts list, but they have no selected-background handling.
 */
package com.valmetor.yixiulive.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.MountSection;
import com.valmetor.yixiulive.utils.SpanUtils;
import com.valmetor.yixiulive.view.widget.CountDownText;

import java.util.List;

public class MountShopAdapter extends BaseSectionQuickAdapter {

    public MountShopAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        MountSection section = (MountSection) item;
        bindHeader(helper, section);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MountSection section = (MountSection) o;
        bindItem(baseViewHolder, section);
    }


    /**
     * Headers use only the section's header text. The wrapped mount in t is not read here.
     */
    protected void bindHeader(BaseViewHolder helper, MountSection data) {
        helper.setText(R.id.tv_category, data.header);
    }

    /**
     * Item rows read the mount from the section's t field, which is only filled for non-header
     * entries.
     */
    protected void bindItem(BaseViewHolder helper, MountSection data) {
        helper.setText(R.id.tv_name, data.t.getTitle());
        ((SimpleDraweeView) helper.getView(R.id.sd_mount)).setImageURI(data.t.getIcon());
        // The price is followed by fixed unit text instead of an inline diamond image.
        helper.setText(R.id.tv_singleprice, new SpanUtils().append(data.t.getPrice_day()).append("鱼丸/天").create());
        CountDownText tvLeftTime = helper.getView(R.id.tv_lefttime);
        // Seconds become milliseconds here, so "3600" gives 3600000. Zero means not owned and
        // negative means expired, which picks the buy or renew label below.
        long lefttime = Long.parseLong(data.t.getRemainTime())*1000;
        if (lefttime > 0) {                                          //剩余时间大于0
            // The third argument differs from the owned-mounts list, which passes 1.
            tvLeftTime.setCountdown(lefttime, 1000, 2);
            tvLeftTime.start();
            helper.setText(R.id.tv_buy, "续费");
        } else if (lefttime == 0) {                                         /* data.remainTime ==0*/
            helper.setText(R.id.tv_buy, "购买");
            tvLeftTime.setText("");
        } else {
            helper.setText(R.id.tv_buy, "续费");
            //宝驾过期
            tvLeftTime.setText("已过期");
        }
        helper.addOnClickListener(R.id.tv_buy);
    }
}
