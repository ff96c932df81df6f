/*
 * Binds a profile's short videos into rows, each either a published video or a local upload still
 * in progress. An empty vid marks the upload case, which shows an overlay with progress and cancel
 * controls, or a retry control once cancelled, over a cover read from a local file. Published rows
 * show date, title, remote cover and like count instead.
 */
package com.valmetor.yixiulive.adapter.litevideo;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.ShortVideoModel;
import com.valmetor.yixiulive.utils.DateFormats;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ProfileShortAdapter extends BaseQuickAdapter<ShortVideoModel,BaseViewHolder> {

    public ProfileShortAdapter(@Nullable List data) {
        super(R.layout.item_profile_short,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortVideoModel item) {
        bindProfile(helper,item);

    }

    protected void bindProfile(BaseViewHolder holder, ShortVideoModel model) {
        RelativeLayout rootUpload = holder.getView(R.id.root_upload);
        // Each toggled view is set in both the cancelled and active branches because rows are
        // recycled and would otherwise keep another item's state.
        if (TextUtils.isEmpty(model.vid)) {
            rootUpload.setVisibility(View.VISIBLE);
            if (model.isCancel) {
                holder.setVisible(R.id.ll_progress,false);
                holder.setVisible(R.id.iv_cancel,false);
                holder.setVisible(R.id.ll_retry,true);
                // Registering the child click lets the owner's item-child click listener tell
                // retry from cancel by view id.
                holder.addOnClickListener(R.id.ll_retry);
            } else {
                holder.setVisible(R.id.ll_progress,true);
                holder.setVisible(R.id.iv_cancel,true);
                holder.setVisible(R.id.ll_retry,false);
                holder.addOnClickListener(R.id.iv_cancel);
                //设置进度条
                holder.setProgress(R.id.progress,model.upLoadProgress);
                // upLoadProgress drives both the bar and its label, so 42 fills the bar to 42 and
                // shows "42%".
                holder.setText(R.id.tv_progress,model.upLoadProgress+"%");
            }
            holder.<SimpleDraweeView>getView(R.id.sdv_cover).setImageURI(Uri.parse("file://" + model.cover_url));
        } else {
            rootUpload.setVisibility(View.GONE);
            // create_time is in seconds and is scaled to milliseconds, so "60" becomes 60000
            // before month-day formatting.
            holder.setText(R.id.tv_time,DateFormats.format(Long.parseLong(model.create_time)*1000L,new SimpleDateFormat("MM月dd日", Locale.getDefault())));
            if(!TextUtils.isEmpty(model.title))
                holder.setText(R.id.tv_title,"#"+model.title+"#");
            else
                holder.setText(R.id.tv_title,"");
            holder.<SimpleDraweeView>getView(R.id.sdv_cover).setImageURI(ApiClient.getCoverUrl(model.cover_url));
            holder.setText(R.id.tv_count,model.like_num);
        }

    }
}
