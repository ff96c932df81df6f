/*
 * Shows a live room's chat as a capped, newest-first list of styled one-line messages in a
 * RecyclerView. addEntry inserts each ChatEntity at the top and trims the oldest. onBindViewHolder
 * turns an entity into spanned text through buildMessage and stores the entity as the row's tag,
 * so onClick and onLongClick can hand it to the OnChatItemClickListener set with setListener.
 * Colors, badges and the sender prefix are chosen from the entity's type and other fields each
 * time a row is bound.
 */
package com.valmetor.yixiulive.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Index 0 holds the newest message, and addEntry keeps the list at no more than 20 entries.
     */
    protected List<ChatEntity> entries = new ArrayList<>();

    protected OnChatItemClickListener listener;

    /**
     * When the list is full, the last (oldest) entry is dropped first. With 20 entries, index 19
     * is removed; since the size is then 19, notifyItemRemoved(19) reports exactly that index. The
     * new entity is then inserted and announced at 0. Removing before inserting keeps each
     * notification's index matching the list at the moment it is sent.
     */
    public void addEntry(ChatEntity entity) {
        if (entries.size() >= 20) {
            entries.remove(entries.size() - 1);
            notifyItemRemoved(entries.size());
        }
        entries.add(0, entity);
        notifyItemInserted(0);
    }

    public ChatListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_room_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatViewHolder) {
            ChatEntity entity = entries.get(position);
            ((ChatViewHolder) holder).contentView.setText(buildMessage(entity));
            holder.itemView.setTag(entity);
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        }
    }

    /**
     * Ids equal positions, so a row's id changes whenever a message is inserted above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Ignores the argument and always enables stable ids, so callers cannot turn them off.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.txt_chat_content);
        }
    }

    /**
     * Position is always reported as 0, so listeners have to rely on the entity passed with it
     * rather than on the index.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ChatEntity && listener != null) {
            ChatEntity entity = (ChatEntity) tag;
            listener.onItemClick(v, entity, 0);
        }
    }

    /**
     * Returns true even when there is no listener or tag, so the long press is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ChatEntity && listener != null) {
            ChatEntity entity = (ChatEntity) tag;
            listener.onItemLongClick(v, entity, 0);
        }
        return true;
    }

    /**
     * Builds the row text in a fixed order: official icon, then the level, guard, nobility,
     * chenghao, medal and week-star images, then the sender name with a full-width colon, then the
     * content.
     */
    private SpannableStringBuilder buildMessage(ChatEntity entity) {
        int chatUserNameSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_room_chat_user_name);
        // Both colors start at 0, but every branch below assigns them.
        int chatUserNameColor = 0;
        int chatContentColor = 0;

        // Type 1 uses the official palette; types 2 and 3 use the system palette; 1001 uses the
        // gift palette; anything else uses the normal palette. For 1001 and the default branch, a
        // gender of "1" switches the name to the official username color.
        if (entity.type == 1) {
            chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_official);
            chatContentColor = context.getResources().getColor(R.color.color_room_chat_content_official);
        } else if (entity.type == 2) {
            chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_system);
            chatContentColor = context.getResources().getColor(R.color.color_room_chat_content_system);
        } else if (entity.type == 1001) {
            if ("1".equals(entity.gender)) {
                chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_official);
            } else {
                chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_gift);
            }
            chatContentColor = context.getResources().getColor(R.color.color_room_chat_content_gift);
        } else if (entity.type == 3) {
            chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_system);
            chatContentColor = context.getResources().getColor(R.color.color_room_chat_content_system);
        } else {
            if ("1".equals(entity.gender)) {
                chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_official);
            } else {
                chatUserNameColor = context.getResources().getColor(R.color.color_room_chat_username_normal);
            }
            chatContentColor = context.getResources().getColor(R.color.color_room_chat_content_normal);
        }

        SpanUtils spanUtils = new SpanUtils();

        if (entity.type == 1) {
            spanUtils.appendImage(R.drawable.ic_official_msg);
        }

        Drawable level = JsonUtils.getLevelDrawable(context, entity.level);
        // The level badge is skipped for types 1, 2 and 3, and whenever no drawable is found for
        // the level.
        if (level != null && entity.type != 3 &&
                entity.type != 2 &&
                entity.type != 1) {
            // Bounds are set to twice the intrinsic width and height, so the badge draws at double
            // size. The nobility and chenghao images are scaled the same way.
            level.setBounds(0, 0, level.getIntrinsicWidth() * 2, level.getIntrinsicHeight() * 2);
            spanUtils.appendImage(level, 2);
        }

        // -1 means "no badge" here, the same sentinel the chenghao, medal and week-star lookups
        // below are checked against.
        int resId = entity.guard > 0 ? R.drawable.ic_chat_live_guard : -1;
        if (resId != -1) {
            spanUtils.appendImage(resId, 2);
        }

        Drawable nobility = JsonUtils.getPrivilegeDrawable(context, entity.nobility);
        if (nobility != null) {
            nobility.setBounds(0, 0, nobility.getIntrinsicWidth() * 2, nobility.getIntrinsicHeight() * 2);
            spanUtils.appendImage(nobility, 2);
        }

        int chenghaoId = PrivilegeLevel.getChargeChenghao(entity.chenghao);
        if (chenghaoId != -1) {
            Drawable chenghao = ContextCompat.getDrawable(context, chenghaoId);
            chenghao.setBounds(0, 0, chenghao.getIntrinsicWidth() * 2, chenghao.getIntrinsicHeight() * 2);
            spanUtils.appendImage(chenghao, 2);
        }

        int medalId = JsonUtils.getMedalRes(entity.medal);
        if (medalId != -1) {
            spanUtils.appendImage(medalId, 2);
        }

        int weekStartId = JsonUtils.getWeekStarRes(entity.week_star);
        if (weekStartId!=-1) {
            spanUtils.appendImage(weekStartId, 2);
        }

        // Type 3 rows carry no sender prefix, only the content.
        if (entity.type != 3) {
            spanUtils.append(entity.getSenderName() + "：").setFontSize(chatUserNameSize).setForegroundColor(chatUserNameColor);
        }

        // The content reuses the user-name text size, so the name and the message differ only in
        // color.
        spanUtils.append(entity.getContent()).setFontSize(chatUserNameSize).setForegroundColor(chatContentColor);
        spanUtils.setAlign(Layout.Alignment.ALIGN_CENTER);

        return spanUtils.create();
    }

    public void setListener(OnChatItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnChatItemClickListener {
        void onItemClick(View view, ChatEntity entity, int position);

        void onItemLongClick(View view, ChatEntity entity, int position);
    }
}
