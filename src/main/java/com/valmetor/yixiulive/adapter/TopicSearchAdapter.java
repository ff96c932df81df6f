/*
 * Keeps its own copy of the topics, replaced or appended through setData and emptied by clear, and
 * all rows are redrawn each time. Unlike the other list adapters here, binding records no position
 * on the item, and a tap hands the listener only the context and the topic.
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

/**
 * Topic search results: "#topic#" and how many rooms are live under it. A row tap goes to the
 * listener.
 */
public class TopicSearchAdapter extends RecyclerView.Adapter<TopicSearchAdapter.TopicHolder> {
    private final Context context;
    private final List<TopicInfo> topics = new ArrayList<>();
    private TopicItemListener topicItemListener;

    public TopicSearchAdapter(Context context, List<TopicInfo> topics) {
        this.context = context;
        // A null list leaves the adapter empty.
        setData(topics, true);
    }

    /**
     * With clear the list is replaced, else the topics are appended.
     */
    public void setData(List<TopicInfo> topics, boolean clear) {
        if (clear) {
            this.topics.clear();
        }
        if (topics != null) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        setData(null, true);
    }

    public void setTopicItemListener(TopicItemListener topicItemListener) {
        this.topicItemListener = topicItemListener;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.view_item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        final TopicInfo topic = topics.get(position);
        // String concatenation turns a null name into "#null#".
        holder.topicView.setText("#" + topic.topic + "#");
        // living_count is formatted into the string resource for the live-room count.
        holder.countView.setText(context.getString(R.string.view_topic_living, topic.living_count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // tap.
                if (topicItemListener != null) topicItemListener.onTopicClick(context, topic);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView topicView;
        final TextView countView;

        TopicHolder(View itemView) {
            super(itemView);
            topicView = itemView.findViewById(R.id.tv_topic_item_name);
            countView = itemView.findViewById(R.id.tv_topic_item_count);
        }
    }

    public interface TopicItemListener {
        void onTopicClick(Context context, TopicInfo topic);
    }
}
