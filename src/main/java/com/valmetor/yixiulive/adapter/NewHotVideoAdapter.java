/*
 * Binds live-room cards in the hot video list, showing cover, host name, viewer count, a PK icon
 * and at most one host tag. convert casts each item to HotVideo and bindVideo fills the card. Any
 * exception during binding is logged, which can leave a card only partly updated.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.List;

public class NewHotVideoAdapter extends BaseQuickAdapter {

    public NewHotVideoAdapter(@Nullable List mDatas) {
        super(R.layout.item_hot_video, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        HotVideo video = (HotVideo) o;
        bindVideo(baseViewHolder, video);
    }

    protected void bindVideo(BaseViewHolder helper, HotVideo data) {
        try {
            // The placeholder colour comes from the item's position in the data list. indexOf uses
            // equals, so equal items share a colour, and a missing item passes -1.
            helper.setBackgroundColor(R.id.sdv_cover, JsonUtils.getColorByIndex(getData().indexOf(data)));
            ((SimpleDraweeView) helper.getView(R.id.sdv_cover)).setImageURI(ApiClient.getCoverUrl(data.cover_url));
            helper.setText(R.id.tv_name, data.nickname);
            // Visibility is set on every bind, so a recycled card does not keep a PK icon from an
            // earlier item.
            helper.setVisible(R.id.iv_video_type, data.pk_id > 0);
            helper.setText(R.id.tv_watch_number, data.current_viewer + "人在看");
            if (data.pk_id > 0)
                helper.setImageResource(R.id.iv_video_type, R.drawable.home_ic_pk);
            // Clearing first resets recycled cards. If both flags are 1, the week-star text runs
            // later and replaces the hot-rank text.
            helper.setText(R.id.tv_host_tag, "");
            if (data.hot_rank == 1) {
                helper.setVisible(R.id.tv_host_tag, true);
                helper.setText(R.id.tv_host_tag, "热门榜一");
            }
            if (data.week_star == 1) {
                helper.setVisible(R.id.tv_host_tag, true);
                helper.setText(R.id.tv_host_tag, "周星主播");
            }
            TextView textView = helper.getView(R.id.tv_host_tag);
            // An empty tag means neither flag was set, so the view is hidden instead of leaving an
            // empty label.
            if (textView.getText() == null || textView.getText().toString().length() == 0) {
                helper.setVisible(R.id.tv_host_tag, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "convert: " + e.toString());
        }

    }
}
