/*
 * Binds short-video feed rows: author avatar, title, cover and viewer count.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.ShortVideoModel;

import java.util.List;

public class ShortVideoAdapter extends BaseQuickAdapter<ShortVideoModel,BaseViewHolder> {

    public ShortVideoAdapter(@Nullable List data) {
        super(R.layout.item_short_video,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoModel item) {
        bindVideo(helper,item);
    }

    protected void bindVideo(BaseViewHolder holder, ShortVideoModel model) {
        holder.<SimpleDraweeView>getView(R.id.sdv_avatar).setImageURI(ApiClient.getAvatarUrl(model.avatar));
        // A non-empty title is framed by '#' on both sides; an empty one clears the text so a
        // recycled row does not keep a stale title.
        if(!TextUtils.isEmpty(model.title))
            holder.setText(R.id.tv_title,"#"+model.title+"#");
        else
            holder.setText(R.id.tv_title,"");
        // The cover URL is loaded as given, while the avatar above goes through ApiClient to build
        // its address.
        holder.<SimpleDraweeView>getView(R.id.sdv_cover).setImageURI(model.cover_url);
        // like_num is shown with a fixed suffix appended.
        holder.setText(R.id.tv_count,model.like_num+"在看");
    }
}
