/*
 * Binds short-video comments through BaseQuickAdapter with the same field mapping as
 * CommentRecyclerAdapter, but the caller chooses the row layout, which must contain every view id
 * used in bindComment.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.ShortVideoCommentModel;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ShortVideoCommentAdapter extends BaseQuickAdapter<ShortVideoCommentModel,BaseViewHolder> {


    public ShortVideoCommentAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoCommentModel item) {
        bindComment(helper,item);
    }

    protected void bindComment(BaseViewHolder holder,ShortVideoCommentModel model) {
        holder.<SimpleDraweeView>getView(R.id.sdv_avatar).setImageURI(ApiClient.getAvatarUrl(model.avatar));
        holder.setText(R.id.tv_name,model.nickname);
        holder.setText(R.id.tv_content,model.comment);
        // The time string is read as milliseconds without scaling; a non-numeric value throws
        // NumberFormatException during binding.
        holder.setText(R.id.tv_date,DateFormats.format(Long.parseLong(model.time),new SimpleDateFormat("MM-dd", Locale.getDefault())));
        holder.setImageResource(R.id.iv_gender, JsonUtils.getGenderIcon(model.gender));
        holder.setText(R.id.tv_level,model.level);
        // Level is shown as text and also parsed as an int to pick the badge background, so it
        // must be numeric.
        holder.setBackgroundRes(R.id.tv_level, JsonUtils.getLevelBackground(Integer.parseInt(model.level)));

    }
}
