package com.valmetor.yixiulive.im.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.valmetor.yixiulive.im.viewfeatures.ChatMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drives a ChatMessageView over one IM conversation: history, messages arriving while started,
 * sending, read state and the draft.
 */
public class ChatPresenter implements TIMMessageListener {

    private static final int PAGE_SIZE = 20;

    private final ChatMessageView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatMessageView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for new messages, shows the draft and loads the latest history. */
    public void start() {
        TIMManager.getInstance().addMessageListener(this);
        view.showDraft(conversation.getDraft());
        getMessage(null);
    }

    public void stop() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    /** Loads the page of history before last (the latest page when null), oldest first. */
    public void getMessage(TIMMessage last) {
        view.showLoading();
        conversation.getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.hideLoading();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.hideLoading();
                // The IM returns the newest first.
                List<TIMMessage> ordered = new ArrayList<>(messages);
                Collections.reverse(ordered);
                view.showMessages(ordered);
                readMessages();
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendResult(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendResult(0, "", message);
            }
        });
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    /** Keeps unsent text as the conversation's draft; empty text clears it. */
    public void saveDraft(String text) {
        if (text == null || text.isEmpty()) {
            conversation.setDraft(null);
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessageDraft draft = new TIMMessageDraft();
        draft.addElem(elem);
        conversation.setDraft(draft);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation from = message.getConversation();
            if (from != null && from.getType() == conversation.getType() && conversation.getPeer().equals(from.getPeer())) {
                view.showMessage(message);
                conversation.setReadMessage(message);
            }
        }
        // Other listeners (conversation list, unread badges) still get the messages.
        return false;
    }
}
