/*
 * Binds audience winner records into list rows that show a nickname, the reward prefixed with "+"
 * and an avatar, and limits the list to eight rows.
 */
package com.valmetor.yixiulive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.AudienceWinModel;

public class AudienceWinAdapter extends BaseQuickAdapter {

    protected AudienceWinAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be an AudienceWinModel, because any other type fails this cast.
        AudienceWinModel winModel = (AudienceWinModel) item;
        bindWinner(holder, winModel);
    }

    protected void bindWinner(BaseViewHolder holder, AudienceWinModel winModel) {
        holder.setText(R.id.tv_name, winModel.getUserInfo().nickname);
        holder.setText(R.id.tv_diamonds, "+" + winModel.getReward());
        SimpleDraweeView avatarView = holder.getView(R.id.sdv_avatar);
        avatarView.setImageURI(winModel.getUserInfo().avatar);

    }

    @Override
    public int getItemCount() {
        // Shows at most eight rows: with 12 winners this returns 8, and with 5 it returns 5.
        return getData().size()>8 ? 8 : getData().size();
    }
}
