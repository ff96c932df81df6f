/*
 * Binds dynamic topics, wrapping each topic name in hash marks and showing a new badge when
 * flagged.
 */
package com.valmetor.yixiulive.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.TopicModel;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter {

    public TopicAdapter(@Nullable List mDatas) {
        super(R.layout.item_dynamic_topic, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        TopicModel topic = (TopicModel) o;
        bindTopic(baseViewHolder, topic);
    }

    protected void bindTopic(BaseViewHolder helper, TopicModel data) {
        // Topic "music" is shown as "#music#".
        helper.setText(R.id.tv_name, "#" + data.topic + "#");
        helper.setVisible(R.id.tv_new, data.isNew);
    }
}
