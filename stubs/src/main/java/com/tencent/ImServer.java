// Part of the Tencent IM stand-in (not an SDK class): the in-process IM behind TIMManager and friends. It keeps the
// login user, every user's conversations and stored messages, groups with member roles and silences, black lists and
// profiles, and delivers messages to the listeners of the logged-in user. Callbacks and deliveries go through the
// main Looper, so Robolectric tests see them after idling. State lives for the JVM.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every user of the service lives in one process with a single login at a time, so any user other
 * than the current login user exists only as stored conversations, profiles and group entries. The
 * public IM service instead serves many users who are signed in at once on their own devices.
 */
final class ImServer {
    static final int ERR_NOT_LOGGED_IN = 6014, ERR_INVALID_PARAMETERS = 6017, ERR_NO_PERMISSION = 10007,
            ERR_GROUP_NOT_FOUND = 10010, ERR_SILENCED = 10017, ERR_BLOCKED_BY_PEER = 20007, ERR_USER_SIG = 70001;
    static final Object LOCK = new Object();
    static volatile String loginUser = "";
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private static final Map<String, TIMUserProfile> profiles = new HashMap<>();
    static final Map<String, Map<String, Member>> groups = new HashMap<>();
    static final Map<String, Set<String>> blackLists = new HashMap<>();

    static final class Member {
        TIMGroupMemberRoleType role;
        long silentUntil;

        Member(TIMGroupMemberRoleType role) {
            this.role = role;
        }
    }

    private ImServer() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void error(TIMCallBack cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void value(TIMValueCallBack<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void error(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static boolean loggedIn() {
        return !loginUser.isEmpty();
    }

    static TIMUserProfile profile(String identifier) {
        synchronized (LOCK) {
            TIMUserProfile p = profiles.get(identifier);
            if (p == null) profiles.put(identifier, p = new TIMUserProfile(identifier));
            return p;
        }
    }

    static TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Map<String, TIMConversation> mine = conversations.get(owner);
            if (mine == null) conversations.put(owner, mine = new LinkedHashMap<>());
            String key = type + "/" + peer;
            TIMConversation c = mine.get(key);
            if (c == null) mine.put(key, c = new TIMConversation(owner, type, peer));
            return c;
        }
    }

    static List<TIMConversation> conversations(String owner) {
        synchronized (LOCK) {
            Map<String, TIMConversation> mine = conversations.get(owner);
            return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
        }
    }

    static boolean deleteConversation(String owner, TIMConversationType type, String peer) {
        synchronized (LOCK) {
            Map<String, TIMConversation> mine = conversations.get(owner);
            return mine != null && mine.remove(type + "/" + peer) != null;
        }
    }

    static Member member(String groupId, String identifier) {
        Map<String, Member> g = groups.get(groupId);
        return g == null ? null : g.get(identifier);
    }

    /** A message sent by the login user through one of its conversations. */
    static void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean store) {
        synchronized (LOCK) {
            String me = loginUser;
            if (!loggedIn() || !conv.owner.equals(me)) {
                error(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (msg == null || msg.elems.isEmpty() || conv.type == TIMConversationType.System
                    || conv.type == TIMConversationType.Invalid) {
                error(cb, ERR_INVALID_PARAMETERS, "invalid message or conversation");
                return;
            }
            if (conv.type == TIMConversationType.C2C) {
                Set<String> black = blackLists.get(conv.peer);
                if (black != null && black.contains(me)) {
                    error(cb, ERR_BLOCKED_BY_PEER, "blocked by " + conv.peer);
                    return;
                }
            } else {
                if (!groups.containsKey(conv.peer)) {
                    error(cb, ERR_GROUP_NOT_FOUND, "group not found");
                    return;
                }
                Member m = member(conv.peer, me);
                if (m == null) {
                    error(cb, ERR_NO_PERMISSION, "not a member of " + conv.peer);
                    return;
                }
                if (m.silentUntil > System.currentTimeMillis()) {
                    error(cb, ERR_SILENCED, "silenced in " + conv.peer);
                    return;
                }
            }
            msg.sender = me;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.self = true;
            msg.read = true;
            msg.conversation = conv;
            if (store && conv.storage) conv.messages.add(msg);
            deliver(me, conv.type, conv.peer, msg, store);
        }
        value(cb, msg);
    }

    /**
     * Fans a message out: C2C to the peer, Group to its members but the sender, System to the peer user. Each
     * recipient's conversation keeps a copy when stored; the logged-in recipient's listeners get it.
     */
    static void deliver(String from, TIMConversationType type, String peer, TIMMessage msg, boolean store) {
        List<String> to = new ArrayList<>();
        synchronized (LOCK) {
            if (type == TIMConversationType.Group) {
                Map<String, Member> g = groups.get(peer);
                if (g != null) to.addAll(g.keySet());
                to.remove(from);
            } else {
                to.add(peer);
            }
            for (String user : to) {
                // An online message (store false) is handed only to the one user logged in here;
                // every other recipient gets no copy. The public service's online messages reach
                // any recipient who is online on any device.
                if (!store && !user.equals(loginUser)) continue;
                String convPeer = type == TIMConversationType.C2C ? from
                        : type == TIMConversationType.Group ? peer : "";
                TIMMessage copy = msg.copyFor(conversation(user, type, convPeer));
                if (store) copy.conversation.messages.add(copy);
                if (user.equals(loginUser)) {
                    post(() -> {
                        if (!user.equals(loginUser)) return;
                        List<TIMMessage> list = Collections.singletonList(copy);
                        for (TIMMessageListener l : listeners) {
                            if (l.onNewMessages(new ArrayList<>(list))) break;
                        }
                    });
                }
            }
        }
    }

    static Set<String> blackList(String owner) {
        Set<String> s = blackLists.get(owner);
        if (s == null) blackLists.put(owner, s = new HashSet<>());
        return s;
    }
}
