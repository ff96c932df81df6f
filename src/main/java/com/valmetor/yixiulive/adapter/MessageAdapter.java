/*
 * Shows a list of messages in a RecyclerView, each row giving a formatted timestamp and the
 * message text. The adapter keeps its own copy of the messages. The constructor fills it, and
 * updateMessages either replaces it or appends a page. One adapter instance acts as click and
 * long-click listener for every row. onBindViewHolder tags each row view with its Message and
 * records the bound position on it, so the shared handlers can read the item back from the view
 * and pass it to the OnMessageItemListener.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.Message;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Public and mutable; the constructor copies the caller's items into this list instead of
     * keeping the caller's list object.
     */
    public List<Message> messages = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnMessageItemListener itemListener;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
    }

    /**
     * A first page clears the current items before appending, so isFirstPage true with null
     * messages leaves the list empty; later pages go onto the end.
     */
    public void updateMessages(List messages, boolean isFirstPage) {
        if (isFirstPage) {
            this.messages.clear();
        }

        if (messages != null) {
            this.messages.addAll(messages);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message_content, parent, false);
        // The adapter itself handles clicks, so listeners are attached once per created view
        // instead of on every bind.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message entity = messages.get(position);

        MessageHolder messageHolder = (MessageHolder) holder;

        // entity.time must be a numeric string of milliseconds for formatDate; Long.parseLong
        // throws NumberFormatException otherwise.
        messageHolder.timeView.setText(JsonUtils.formatDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(entity.time)));

        messageHolder.contentView.setText(entity.data.text);

        // Recording the position and tagging the view lets onClick and onLongClick recover both
        // from the view alone; the tag is rewritten each time a recycled view is rebound.
        entity.position = position;
        holder.itemView.setTag(entity);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Message) {
            if (itemListener != null) {
                Message entity = (Message) tag;
                itemListener.onItemClick(view, entity.position, entity);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Message) {
            if (itemListener != null) {
                Message entity = (Message) tag;
                itemListener.onItemLongClick(view, entity.position, entity);
            }
        }
        // Returns true, consuming the long press even when no listener is set or the tag is not a
        // Message.
        return true;
    }

    public void setItemListener(OnMessageItemListener listener) {
        itemListener = listener;
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;

        MessageHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);
        }
    }

    public interface OnMessageItemListener {
        void onItemClick(View view, int position, Message entity);

        void onItemLongClick(View view, int position, Message entity);
    }
}
