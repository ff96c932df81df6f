/*
 * RecyclerView adapter for topic rows showing name and live count, with taps passed to an optional
 * listener. Topics live in the adapter's own list: the constructor copies the given ones in, and
 * updateTopics either replaces or appends. Each row's view carries its topic as a tag, set during
 * binding, which the shared onClick reads.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicInfoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<TopicInfo> topics = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnTopicClickListener listener;

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen. A null list starts empty.
     */
    public TopicInfoAdapter(Context context, List<TopicInfo> topics) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.topics.clear();
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    /**
     * A refresh replaces the list and otherwise new topics are appended, as for paging. The raw
     * List is assumed to hold TopicInfo, which onBindViewHolder casts.
     */
    public void updateTopics(List topics, boolean isRefresh) {
        if (isRefresh) {
            this.topics.clear();
        }
        if (topics != null) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_topic_info, parent, false);
        // The adapter is the single click listener for every row and finds the clicked topic
        // through the view tag.
        view.setOnClickListener(this);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicInfo topicInfo = getTopic(position);
        TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
        // The tag is refreshed on each bind so a recycled row reports its current topic.
        topicViewHolder.itemView.setTag(topicInfo);
        topicViewHolder.topicName.setText(topicInfo.topic);
        topicViewHolder.countText.setText(topicInfo.living_count);
    }

    public TopicInfo getTopic(int pos) {
        return topics.get(pos);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is only set in onBindViewHolder. Without a listener, clicks are ignored.
        TopicInfo topic = (TopicInfo) v.getTag();
        if (listener != null) {
            listener.onTopicClick(topic);
        }
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView topicName;
        private TextView countText;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicName = (TextView) itemView.findViewById(R.id.tv_topic);
            countText = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops click delivery.
     */
    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicInfo topic);
    }

}
