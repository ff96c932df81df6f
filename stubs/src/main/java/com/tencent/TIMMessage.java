// Stand-in for Tencent IM TIMMessage (old v2-style IMSDK API; not served): a message of text/custom elements with its
// sender, time, read state and conversation, as the in-process IM (ImServer) stores it.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String msgId = UUID.randomUUID().toString();
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;
    boolean read, self;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile as the IM knows it (synchronous, as in the old SDK). */
    public TIMUserProfile getSenderProfile() {
        return sender.isEmpty() ? null : ImServer.profile(sender);
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** The copy a recipient's conversation keeps: same id, sender, time and elements. */
    TIMMessage copyFor(TIMConversation conv) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.msgId = msgId;
        m.sender = sender;
        m.timestamp = timestamp;
        m.conversation = conv;
        return m;
    }
}
