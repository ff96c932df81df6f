/*
 * Binds a ranked list of guardians. Each GuardiansBean row gets a rank badge chosen by its adapter
 * position, an avatar, a name, a level badge and the remaining guard time. Rank and level
 * backgrounds both come from JsonUtils lookups.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.GuardListModel;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.List;

public class GuardListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object object) {
        GuardListModel.GuardiansBean item = (GuardListModel.GuardiansBean) object;
        bindItem(holder, item);
    }

    protected void bindItem(final BaseViewHolder holder, final GuardListModel.GuardiansBean item) {
        // A result of -1 means this position has no badge image, so the row shows the 1-based rank
        // as text, with no background and the guard sign hidden; position 3 shows "4". Otherwise
        // the badge image is shown and the text is cleared.
        int resId = JsonUtils.getRankBackground(holder.getAdapterPosition());
        if (resId != -1) {
            holder.setBackgroundRes(R.id.iv_rank, resId);
            holder.setVisible(R.id.iv_guard_sign,true);
            holder.setText(R.id.iv_rank, "");
        } else {
            holder.setText(R.id.iv_rank, String.valueOf(holder.getAdapterPosition() + 1));
            holder.getView(R.id.iv_rank).setBackground(null);
            holder.setVisible(R.id.iv_guard_sign,false);
        }
        ((SimpleDraweeView) holder.getView(R.id.sdv_avatar)).setImageURI(item.getAvatar());
        holder.setText(R.id.tv_name, item.getNickname());
        // If the level does not parse, the stack trace is printed and the level view is not
        // updated on this bind.
        try {
            holder.setBackgroundRes(R.id.iv_level, JsonUtils.getLevelBackground(Integer.parseInt(item.getLevel())));
            holder.setText(R.id.iv_level, item.getLevel());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // expire_time is read as seconds remaining, scaled to milliseconds and added to now;
        // "7200" gives now plus 7,200,000 ms. When formatRemaining returns an empty string, the
        // one-hour text is shown after the prefix.
        String s = DateFormats.formatRemaining(Long.parseLong(item.getExpire_time()) * 1000 + System.currentTimeMillis(), 2);
        holder.setText(R.id.tv_left, "剩余" + (StringUtils.isEmpty(s) ? "1小时" : s));
    }

    public GuardListAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
}
