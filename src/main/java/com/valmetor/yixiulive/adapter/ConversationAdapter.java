/*
 * Shows a conversation list in a RecyclerView whose first row is a fixed system-message entry and
 * whose other rows map one-to-one onto the held ConversationItem list. getItemViewType marks
 * position 0 as type 1 and every later position as type 2. onCreateViewHolder picks the holder
 * class from that type, and onBindViewHolder fills the holder, reading conversations at position
 * minus one. Taps and long presses go to the ConversationActionListener, which is read when the
 * click happens, so setListener may be called before or after rows are bound.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.im.model.ConversationItem;
import com.valmetor.yixiulive.im.util.MessageTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter {

    private static final String TAG = ConversationAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: the constructor and updateConversations add the caller's entries to
     * this list rather than keeping the caller's list object. It never holds the system row.
     */
    private List<ConversationItem> conversations = new ArrayList<>();
    /**
     * Badge value for the system row only; conversation rows use each item's own unread count.
     */
    private int unreadCount;

    private ConversationActionListener listener;

    public ConversationAdapter(Context context, List data) {
        this.context = context;

        inflater = LayoutInflater.from(context);

        // A null list leaves the adapter showing only the system row.
        if (data != null) {
            this.conversations.clear();
            this.conversations.addAll(data);
        }
    }

    /**
     * With clear false, new entries are appended after the existing ones and duplicates are kept;
     * with clear true, the list is replaced. A null list with clear true empties it down to the
     * system row. In every case the whole list is redrawn.
     */
    public void updateConversations(List data, boolean clear) {
        if (clear) {
            conversations.clear();
        }
        if (data != null) {
            conversations.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Only stores the value. The system row shows it the next time that row is bound, so a notify
     * call is needed for it to appear at once.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        // Both view types inflate the same layout and differ only in holder class;
        // SystemMessageViewHolder reshapes its copy. getItemViewType only ever returns 1 or 2, so
        // holder is always set here.
        if (viewType == 1) {
            //系统消息
            itemView = inflater.inflate(R.layout.item_conversation, parent, false);
            holder = new SystemMessageViewHolder(itemView);
        } else if (viewType == 2){
            itemView = inflater.inflate(R.layout.item_conversation, parent, false);
            holder = new ConversationViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SystemMessageViewHolder) {
            SystemMessageViewHolder sysHolder = (SystemMessageViewHolder) holder;
            // The system badge shows the raw count with no 99 cap. At zero it is made INVISIBLE,
            // which keeps its space in the layout, and its text is reset to 0.
            if (unreadCount > 0) {
                sysHolder.unreadNum.setVisibility(View.VISIBLE);
                sysHolder.unreadNum.setText(unreadCount + "");
            } else {
                sysHolder.unreadNum.setVisibility(View.INVISIBLE);
                sysHolder.unreadNum.setText(0+"");
            }

            sysHolder.name.setText("系统消息");
            sysHolder.avatar.setImageResource(R.mipmap.bq_logo);
            sysHolder.messageTime.setText("");

            sysHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSystemMessageClick();
                    }
                }
            });
        }

        if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder conversationHolder = (ConversationViewHolder) holder;
            // -1为系统消息
            final ConversationItem item = conversations.get(position - 1);
            conversationHolder.avatar.setImageURI(ApiClient.getAvatarUrl(item.getAvatar()));
            conversationHolder.name.setText(item.getName());
            conversationHolder.lastMessage.setText(item.getLastMessage());
            conversationHolder.messageTime.setText(MessageTimeUtils.formatTime(item.getTime()));
            // Counts above 99 show the time_more string resource instead of a number. For example,
            // 150 shows that string and 42 shows 42.
            if (item.getUnreadCount() > 0) {
                conversationHolder.unreadNum.setVisibility(View.VISIBLE);
                if (item.getUnreadCount() > 99) {
                    conversationHolder.unreadNum.setText(context.getString(R.string.time_more));
                } else {
                    conversationHolder.unreadNum.setText(String.valueOf(item.getUnreadCount()));
                }
            } else {
                conversationHolder.unreadNum.setVisibility(View.INVISIBLE);
            }

            // item is captured on each bind, so a recycled holder gets new listeners for its
            // current item every time it is bound.
            conversationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConversationClick(item);
                    }
                }
            });

            conversationHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onConversationLongClick(item);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return conversations.size() + 1; // 系统消息
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 conversations getItemCount is 4, and position 3 binds
        // conversations.get(2).
        return position == 0 ? 1 : 2;
    }

    public void setListener(ConversationActionListener listener) {
        this.listener = listener;
    }

    public interface ConversationActionListener {
        void onSystemMessageClick();
        void onConversationClick(ConversationItem conversation);
        void onConversationLongClick(ConversationItem conversation);
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView name;
        public TextView lastMessage;
        public TextView messageTime;
        public TextView unreadNum;

        public ConversationViewHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            lastMessage = (TextView) itemView.findViewById(R.id.last_message);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            unreadNum = (TextView) itemView.findViewById(R.id.unread_num);
        }
    }

    /**
     * Reuses the conversation layout but hides the last-message line and centres the name
     * vertically in that space.
     */
    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView name;
        public TextView lastMessage;
        public TextView messageTime;
        public TextView unreadNum;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            lastMessage = (TextView) itemView.findViewById(R.id.last_message);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
            unreadNum = (TextView) itemView.findViewById(R.id.unread_num);

            lastMessage.setVisibility(View.GONE);

            // New params replace the ones from the XML, so any rules or margins the layout gave
            // the name view are dropped. Only wrap-content sizing and vertical centring remain.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            name.setLayoutParams(params);
        }
    }
}
