package com.valmetor.yixiulive.view.gift.vertical;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.Gift;

import java.util.List;

/**
 * Gift grid cell: icon, name and price. The selected gift's cell is marked selected, and a
 * gift whose animation is downloading shows a progress spinner.
 */
public class NormalGiftRvAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {
    /**
     * "vertical" or "horizontal": the room orientation the panel belongs to.
     */
    private final String orientation;

    public NormalGiftRvAdapter(int layoutResId, List<Gift> data, String orientation) {
        super(layoutResId, data);
        this.orientation = orientation;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        ((SimpleDraweeView) helper.getView(R.id.sdv_gift)).setImageURI(item.icon);
        helper.setText(R.id.tv_gift_name, item.title);
        helper.setText(R.id.tv_gift_price, String.valueOf(item.price));
        helper.setVisible(R.id.pb_gift_loading, item.isLoading);
        helper.itemView.setSelected(item.selected);
    }
}
