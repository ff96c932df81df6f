/*
 * Keeps one membership in the broadcast group and passes its messages to a single GroupCallback.
 * joinGroup starts listening for messages at once, but records the group id only when the join
 * succeeds. Until then, onNewMessages passes nothing on. forEachGroupElem from LiveChatManager
 * keeps only elements of messages whose group conversation matches that id. release stops
 * listening and drops the callback and the id. A later joinGroup is needed to receive messages
 * again.
 */
package com.valmetor.yixiulive.live.upload;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;

/**
 * Membership of the app-wide broadcast group (gift and lottery notices of every room). Like
 * IMMessageManager it hands custom elements to onCustomMessage and other elements to
 * onTextMessage.
 */
public class LiveGroupManager implements TIMMessageListener {
    private static final String TAG = LiveGroupManager.class.getSimpleName();

    public interface GroupCallback {
        void onJoinResult(int code, String msg);

        void onCustomMessage(TIMElem elem, String senderId);

        void onTextMessage(TIMElem elem, String senderId);

        void onSendResult(int code, TIMMessage message);

        void onExit();
    }

    private static class InstanceHolder {
        private static final LiveGroupManager instance = new LiveGroupManager();
    }

    public static LiveGroupManager getInstance() {
        return InstanceHolder.instance;
    }

    private GroupCallback callback;
    /**
     * Null until a join succeeds. While it is null, incoming messages are ignored.
     */
    private String groupId;

    private LiveGroupManager() {
    }

    public void setCallback(GroupCallback callback) {
        this.callback = callback;
    }

    public void joinGroup(final String id) {
        // Listening starts before the join is answered. Messages that arrive before onSuccess find
        // no group id and are dropped.
        TIMManager.getInstance().addMessageListener(this);
        TIMGroupManager.getInstance().applyJoinGroup(id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "join group failed: " + code + " " + desc);
                if (callback != null) {
                    callback.onJoinResult(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                // Set before the callback hears of success, so messages arriving after
                // onJoinResult(0) are already passed on.
                groupId = id;
                if (callback != null) {
                    callback.onJoinResult(0, id);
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
                // onExit comes only on success. A failed quit is only logged, and the callback is
                // not told.
                if (callback != null) {
                    callback.onExit();
                }
            }
        });
    }

    /** Stops listening; the callback is dropped. */
    public void release() {
        TIMManager.getInstance().removeMessageListener(this);
        // Without the id, a message that arrives while the listener is being removed is ignored.
        groupId = null;
        callback = null;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        // The answer is false in every case, as in LiveChatManager, so the messages are not
        // claimed here.
        if (callback == null || groupId == null) {
            return false;
        }
        LiveChatManager.forEachGroupElem(messages, groupId, (elem, senderId) -> {
            if (elem.getType() == TIMElemType.Custom) {
                callback.onCustomMessage(elem, senderId);
            } else {
                callback.onTextMessage(elem, senderId);
            }
        });
        return false;
    }
}
