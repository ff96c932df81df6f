// Stand-in for Tencent IM TIMConversation (old v2-style IMSDK API; not served): one user's conversation (C2C with a
// peer, a group, or the system conversation) in the in-process IM: stored messages, read state and draft.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    boolean storage = true;
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Stores the message and delivers it to the peer (or the group's members). */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        ImServer.send(this, msg, callBack, true);
    }

    /** Delivers the message only to recipients logged in now; nobody stores it. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        ImServer.send(this, msg, callBack, false);
    }

    /** Messages sent through this conversation object are no longer kept in it. */
    public void disableStorage() {
        storage = false;
    }

    public void setReadMessage() {
        setReadMessage(null);
    }

    /** Marks read every message up to the given one's time (all when null). */
    public void setReadMessage(TIMMessage upTo) {
        synchronized (ImServer.LOCK) {
            for (TIMMessage m : messages) {
                if (upTo == null || m.timestamp <= upTo.timestamp) m.read = true;
            }
        }
    }

    public long getUnreadMessageNum() {
        synchronized (ImServer.LOCK) {
            long n = 0;
            for (TIMMessage m : messages) if (!m.read) n++;
            return n;
        }
    }

    /** Up to count stored messages older than last (all when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (ImServer.LOCK) {
            int end = messages.size();
            if (last != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).msgId.equals(last.msgId)) end = i;
                }
            }
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(messages.get(i));
        }
        ImServer.value(callBack, out);
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }
}
