/*
 * Conversation row for a one-to-one chat, with the peer's nickname and avatar fixed when it is
 * built; the last message is set afterwards through setLastMessage.
 */
package com.valmetor.yixiulive.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.TIMConversation;
import com.valmetor.yixiulive.activity.ChatActivity;

/**
 * A private conversation with one user, shown with that user's nickname and avatar.
 */
public class C2CConversationItem extends ConversationItem {
    private final String nickName;
    private final String faceUrl;

    public C2CConversationItem(TIMConversation conversation, String nickName, String faceUrl) {
        super(conversation);
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void setLastMessage(IMMessageParser.Message message) {
        this.lastMessage = message;
    }

    @Override
    public String getName() {
        // Falls back to the peer id when no nickname is known, so a null or empty nickName shows
        // the identifier.
        return TextUtils.isEmpty(nickName) ? getIdentifier() : nickName;
    }

    @Override
    public String getAvatar() {
        return faceUrl;
    }

    @Override
    public void open(Context context) {
        // The conversation type is passed on as its enum ordinal.
        ChatActivity.start(context, getIdentifier(), conversation.getType().ordinal(), getName(), faceUrl);
    }
}
