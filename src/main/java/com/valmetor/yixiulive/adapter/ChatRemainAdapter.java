/*
 * Binds user rank entries into list rows with a rank label, a nickname and an avatar. Within a run
 * of consecutive rows that share the same index text, it hides the rank label after the first row.
 * It does this by comparing each row with the previous entry in the list given to the constructor.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.UserRank;

import java.util.List;

public class ChatRemainAdapter extends BaseQuickAdapter {

    /**
     * Holds the list given to the constructor, which bindRank uses to read the previous row's
     * rank.
     */
    private List<UserRank> ranks;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        UserRank rank = (UserRank) item;

        bindRank(holder, rank);
    }

    public ChatRemainAdapter(@LayoutRes int layoutResId, @NonNull List data) {
        super(layoutResId, data);
        ranks = data;
    }

    protected void bindRank(BaseViewHolder holder, UserRank rank) {
        if (ranks == null || ranks.isEmpty()) {
            return;
        }

        // Relies on adapter positions matching indexes in ranks. For indexes "1","1","2", rows 0
        // and 2 show their label and row 1 hides it.
        if (holder.getAdapterPosition() != 0) {
            UserRank perRank = ranks.get(holder.getAdapterPosition() - 1);
            if (perRank.index.equals(rank.index)) {
                // Visibility is set on both branches, so a recycled row never keeps a state left
                // from an earlier binding.
                holder.setVisible(R.id.tv_index, false);
            } else {
                holder.setVisible(R.id.tv_index, true);
                holder.setText(R.id.tv_index, rank.index);
            }
        } else {
            holder.setVisible(R.id.tv_index, true);
            holder.setText(R.id.tv_index, rank.index);
        }

        holder.setText(R.id.tv_name, rank.nickname);

        SimpleDraweeView avatarView = (SimpleDraweeView) holder.itemView.findViewById(R.id.iv_avatar);
        avatarView.setImageURI(rank.avatar);
    }
}
