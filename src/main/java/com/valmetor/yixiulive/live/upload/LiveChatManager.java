package com.valmetor.yixiulive.live.upload;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * The chat group of one live room. The anchor creates the group (init), viewers join an existing
 * one (joinGroup); text and custom messages of that group go to the one listener set, and messages
 * are sent to it as text or custom elements.
 */
public class LiveChatManager implements TIMMessageListener {
    private static final String TAG = LiveChatManager.class.getSimpleName();
    private static final String GROUP_NAME = "live";

    /**
     * Room chat events. The rooms and the PC presenter were written against different names for
     * the same event, so each event's first name falls through to the others; an implementer
     * overrides whichever name it uses.
     */
    public interface LiveChatListener {
        /** Join or create result: 0 with the group id, else the IM error code and text. */
        default void onJoinGroupResult(int code, String msg) {
            onJoinResult(code, msg);
        }

        default void onJoinResult(int code, String msg) {
        }

        /** Result of a send: 0 with the message sent, else the IM error code. */
        default void onSendMessageResult(int code, TIMMessage message) {
            onMessageError(code, message);
        }

        default void onMessageError(int code, TIMMessage message) {
        }

        default void onNewTextMessage(TIMElem elem, String senderId) {
            onNewTextMsg(elem, senderId);
        }

        default void onNewTextMsg(TIMElem elem, String senderId) {
            handleTextElem(elem, senderId);
        }

        default void handleTextElem(TIMElem elem, String senderId) {
        }

        default void onNewCustomMessage(TIMElem elem, String senderId) {
            onNewCustomMsg(elem, senderId);
        }

        default void onNewCustomMsg(TIMElem elem, String senderId) {
            handleCustomElem(elem, senderId);
        }

        default void handleCustomElem(TIMElem elem, String senderId) {
        }

        /** A custom message of the broadcast group, forwarded by MainActivity to the open room. */
        default void onBroadcastMessage(TIMElem elem, String senderId) {
            onNewCustomMessage(elem, senderId);
        }

        /** The room group was dismissed. */
        default void onLiveEnded() {
        }
    }

    private static class InstanceHolder {
        private static final LiveChatManager instance = new LiveChatManager();
    }

    public static LiveChatManager getInstance() {
        return InstanceHolder.instance;
    }

    private LiveChatListener listener;
    private String groupId;
    private TIMConversation conversation;
    private boolean listening;

    private LiveChatManager() {
    }

    public void setListener(LiveChatListener listener) {
        this.listener = listener;
    }

    private void listen() {
        if (!listening) {
            TIMManager.getInstance().addMessageListener(this);
            listening = true;
        }
    }

    /**
     * Anchor side: creates the room's chat group; the result arrives in onJoinGroupResult with the
     * new group id.
     */
    public void init() {
        listen();
        TIMGroupManager.getInstance().createAVChatroomGroup(GROUP_NAME, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "create group failed: " + code + " " + desc);
                if (listener != null) {
                    listener.onJoinGroupResult(code, desc);
                }
            }

            @Override
            public void onSuccess(String id) {
                groupId = id;
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
                if (listener != null) {
                    listener.onJoinGroupResult(0, id);
                }
            }
        });
    }

    /** Viewer side: joins the room's group; the result arrives in onJoinGroupResult. */
    public void joinGroup(final String id) {
        listen();
        TIMGroupManager.getInstance().applyJoinGroup(id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "join group failed: " + code + " " + desc);
                if (listener != null) {
                    listener.onJoinGroupResult(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                groupId = id;
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, id);
                if (listener != null) {
                    listener.onJoinGroupResult(0, id);
                }
            }
        });
    }

    public void quitGroup(String id) {
        TIMGroupManager.getInstance().quitGroup(id, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "quit group failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        if (id != null && id.equals(groupId)) {
            groupId = null;
            conversation = null;
        }
    }

    /** Stops listening and drops the listener and the group. */
    public void destroy() {
        TIMManager.getInstance().removeMessageListener(this);
        listening = false;
        listener = null;
        groupId = null;
        conversation = null;
    }

    public void sendTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(elem);
    }

    public void sendCustomMessage(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes());
        elem.setDesc("");
        send(elem);
    }

    private void send(TIMElem elem) {
        if (conversation == null) {
            Log.e(TAG, "send before joining a group");
            return;
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send failed: " + code + " " + desc);
                if (listener != null) {
                    listener.onSendMessageResult(code, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (listener != null) {
                    listener.onSendMessageResult(0, sent);
                }
            }
        });
    }

    /** Hands on the text and custom elements of this room's group. */
    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        if (listener == null || groupId == null) {
            return false;
        }
        forEachGroupElem(messages, groupId, (elem, senderId) -> {
            if (elem.getType() == TIMElemType.Text) {
                listener.onNewTextMessage(elem, senderId);
            } else if (elem.getType() == TIMElemType.Custom) {
                listener.onNewCustomMessage(elem, senderId);
            } else if (elem.getType() == TIMElemType.GroupSystem) {
                listener.onLiveEnded();
            }
        });
        return false;
    }

    interface ElemHandler {
        void onElem(TIMElem elem, String senderId);
    }

    /** Each element of the messages that came to the group, with its sender. */
    static void forEachGroupElem(List<TIMMessage> messages, String groupId, ElemHandler handler) {
        for (TIMMessage message : messages) {
            TIMConversation from = message.getConversation();
            if (from == null || from.getType() != TIMConversationType.Group || !groupId.equals(from.getPeer())) {
                continue;
            }
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem != null) {
                    handler.onElem(elem, message.getSender());
                }
            }
        }
    }
}
