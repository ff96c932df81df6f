/*
 * Forwards incoming IM messages to one MessageCallback. After setMessageListener stores the
 * callback and registers with TIMManager, each batch marks the admin conversation read and is
 * walked element by element: the current user's messages are only logged, other peers'
 * conversations are skipped, and custom and rate-allowed text elements are dispatched.
 */
package com.valmetor.yixiulive.live.upload;

import android.text.TextUtils;
import android.util.Log;

import com.valmetor.yixiulive.AppConfig;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.rtmp.TXLog;

import java.util.List;

public class IMMessageManager implements TIMMessageListener {
    public static final String TAG = IMMessageManager.class.getSimpleName();

    private static class InstanceHolder {
        private static IMMessageManager instance = new IMMessageManager();
    }

    /**
     * Each call refreshes the static selfIdentifier from the logged-in user before returning the
     * single instance; with no user the previous value stays.
     */
    public static IMMessageManager getInstance() {
        if (UserManager.getInstance().getCurrentUser() != null) {
            selfIdentifier = UserManager.getInstance().getCurrentUser().identifier;
        }
        return InstanceHolder.instance;
    }

    private IMMessageManager() {

        customFilter = new MessageFilter();
        customFilter.configure(10, 1);

        textFilter = new MessageFilter();
        textFilter.configure(20, 1);
        adminId = AppConfig.IS_DEBUG ? "meixiu_huidu_admin" : "yixiu_admin";
        adminConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, adminId);
    }

    public interface MessageCallback {
        void onSendResult(int error, TIMMessage message);

        void onTextMessage(TIMElem elem, String fromId);

        void onCustomMessage(TIMElem elem, String fromId);
    }

    private static String selfIdentifier;
    private static MessageFilter customFilter, textFilter;
    private String adminId = "";
    MessageCallback listener;
    private TIMConversation adminConversation;

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        if (list != null)
            handleMessages(list);
        return false;
    }

    public void setMessageListener(MessageCallback callback) {
        listener = callback;
        TIMManager.getInstance().addMessageListener(this);
    }

    private void handleMessages(List<TIMMessage> msgs) {
        // Only the batch's first message is marked read, and only for a non-empty batch.
        if (msgs.size() > 0) {
            if (adminConversation != null) {
                adminConversation.setReadMessage(msgs.get(0));
            }
            Log.d(TAG, "parseIMMessage readMessage " + msgs.get(0).timestamp());
        }
        // Messages are walked from last to first, so a batch of three runs index 2, 1, then 0.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            // skip empty elements
            for (int j = 0; j < msg.getElementCount(); ++j) {
                if (msg.getElement(j) == null) {
                    continue;
                }
                TIMElem e = msg.getElement(j);
                TIMElemType type = e.getType();
                String userId = msg.getSender();
                msg.getSenderProfile();
                if (userId.equals(selfIdentifier)) {
                    TXLog.d(TAG, "recevie a self-msg type:" + type.name());
                } else if (msg.getConversation() != null && msg.getConversation().getPeer() != null && adminId != null && !adminId.equals(msg.getConversation().getPeer())) {
                    continue;
                } else {
                    if (type == TIMElemType.Custom) {
                        dispatchCustom(e, userId);
                    } else {
                        // The filter is consulted for every non-custom element; a refusal abandons
                        // this message's remaining elements, but later messages still run.
                        if (!textFilter.allow()) {
                            break;
                        }
                        if (type == TIMElemType.Text) {
                            dispatchText(e, userId);
                        }
                    }
                }
            }
        }
    }

    private void dispatchCustom(TIMElem elem, String fromId) {
        // Custom elements with an empty sender id are dropped; text dispatch has no such check.
        if (elem == null || TextUtils.isEmpty(fromId)) {
            return;
        }

        if (listener != null) {
            listener.onCustomMessage(elem, fromId);
        }
    }

    private void dispatchText(TIMElem elem, String fromId) {
        if (listener != null) {
            listener.onTextMessage(elem, fromId);
        }
    }

}
