/*
 * Fills a ConversationListView from the IM SDK in two steps: the full conversation list is shown
 * at once, then the newest message of each one-to-one conversation is requested and passed to
 * showLastMessage as each callback arrives. Group and other conversation types get no last message
 * here.
 */
package com.valmetor.yixiulive.im.presenter;

import android.util.Log;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.im.viewfeatures.ConversationListView;

import java.util.List;

/**
 * Loads the IM conversations for the conversation list: the conversations first, then the last
 * message of each private one.
 */
public class ConversationPresenter {
    private static final String TAG = ConversationPresenter.class.getSimpleName();
    private final ConversationListView view;

    public ConversationPresenter(ConversationListView view) {
        this.view = view;
    }

    public void fetchConversations() {
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        // An empty list still reaches showConversations after showEmpty, so the view gets both
        // calls.
        if (conversations.isEmpty()) {
            view.showEmpty();
        }
        view.showConversations(conversations);
        for (TIMConversation conversation : conversations) {
            if (conversation.getType() != TIMConversationType.C2C) {
                continue;
            }
            // A count of 1 with a null anchor asks for only the newest message; failures are only
            // logged.
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "get last message failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    // A conversation with no messages makes no call to the view.
                    if (!messages.isEmpty()) {
                        view.showLastMessage(messages.get(0));
                    }
                }
            });
        }
    }

    /** Deletes the conversation with peer; true when it was deleted. */
    public boolean deleteConversation(TIMConversation conversation, String peer) {
        // Deletion uses the conversation's type together with the peer argument, not
        // conversation.getPeer().
        return TIMManager.getInstance().deleteConversation(conversation.getType(), peer);
    }
}
