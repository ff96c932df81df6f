package com.valmetor.yixiulive.im.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.TIMConversation;

/**
 * One row of the conversation list. Items are equal when they have the same peer, and sort with
 * the latest message first.
 */
public abstract class ConversationItem implements Comparable<ConversationItem> {
    protected final TIMConversation conversation;
    protected IMMessageParser.Message lastMessage;

    protected ConversationItem(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public String getIdentifier() {
        return conversation.getPeer();
    }

    public abstract String getName();

    public abstract String getAvatar();

    /** Opens the chat of this conversation. */
    public abstract void open(Context context);

    public String getLastMessage() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    /** Time of the last message in seconds, 0 without one. */
    public long getTime() {
        return lastMessage == null ? 0 : lastMessage.getTimestamp();
    }

    public int getUnreadCount() {
        return (int) conversation.getUnreadMessageNum();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConversationItem
                && getIdentifier().equals(((ConversationItem) other).getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    @Override
    public int compareTo(@NonNull ConversationItem other) {
        return Long.compare(other.getTime(), getTime());
    }
}
