// Stand-in for Tencent IM TIMManager (old v2-style IMSDK API in package com.tencent; the served imsdk 5.x moved it
// and lacks members the code calls): login/logout, conversations and message listeners of the in-process IM
// (ImServer). deliverFromServer and profileFromServer are the stand-in's hooks for a server running in the same JVM.
package com.tencent;

import android.content.Context;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up for the in-process IM. */
    public void init(Context context) {
    }

    /** Logs in as identifier (any earlier user is logged out). The signature must be present; it is not verified. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            ImServer.error(callBack, ImServer.ERR_INVALID_PARAMETERS, "empty identifier");
        } else if (userSig == null || userSig.isEmpty()) {
            ImServer.error(callBack, ImServer.ERR_USER_SIG, "empty userSig");
        } else {
            synchronized (ImServer.LOCK) {
                ImServer.loginUser = identifier;
            }
            ImServer.profile(identifier);
            ImServer.ok(callBack);
        }
    }

    public void logout(TIMCallBack callBack) {
        synchronized (ImServer.LOCK) {
            ImServer.loginUser = "";
        }
        ImServer.ok(callBack);
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return ImServer.loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !ImServer.listeners.contains(listener)) ImServer.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImServer.listeners.remove(listener);
    }

    /** The login user's conversation with peer (a user id, a group id, or "" for System). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return ImServer.conversation(ImServer.loginUser, type, peer == null ? "" : peer);
    }

    public List<TIMConversation> getConversationList() {
        return ImServer.conversations(ImServer.loginUser);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        return ImServer.deleteConversation(ImServer.loginUser, type, peer);
    }

    /**
     * Stand-in delivery hook (no such member in the SDK): a server in the same JVM posts a message as {@code sender}
     * (its nick name and face URL, when not null, update the sender's profile). type Group: peer is the group id and
     * every member but the sender receives it (a sender not yet in the group speaks in it as a member: it joins);
     * C2C: peer is the receiving user; System: peer is the receiving user, in its System conversation. The message
     * is stored and delivered through the main Looper; returns it.
     */
    public static TIMMessage deliverFromServer(TIMConversationType type, String peer, String sender, String senderNick,
                                               String senderFaceUrl, TIMElem elem) {
        profileFromServer(sender, senderNick, senderFaceUrl);
        synchronized (ImServer.LOCK) {
            java.util.Map<String, ImServer.Member> g = ImServer.groups.get(peer);
            if (type == TIMConversationType.Group && g != null && !g.containsKey(sender)) {
                g.put(sender, new ImServer.Member(TIMGroupMemberRoleType.Normal));
            }
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.sender = sender;
        ImServer.deliver(sender, type, peer, msg, true);
        return msg;
    }

    /**
     * Stand-in hook (no such member in the SDK): a server in the same JVM sets a user's nick name and face URL, each
     * when not null.
     */
    public static void profileFromServer(String identifier, String nickName, String faceUrl) {
        TIMUserProfile p = ImServer.profile(identifier);
        synchronized (ImServer.LOCK) {
            if (nickName != null) p.nickName = nickName;
            if (faceUrl != null) p.faceUrl = faceUrl;
        }
    }
}
