package com.valmetor.yixiulive.view.room;

import android.support.v4.app.DialogFragment;

import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;

public abstract class HKLiveDialog extends DialogFragment {

    private long lastClickTime;

    public abstract LiveHkFragment getLiveFragment();

    public abstract void setRoomType(int roomType);

    public abstract void setStatus(int status);

    public abstract void addChatMessage(ChatEntity chatEntity);

    public abstract void showGift(RoomGift giftEntity);

    public abstract void showSystemMsg(RoomSystemMsg systemMsg);

    public abstract void setLiveFragment(LiveHkFragment liveFragment);

    public abstract void refreshUi();

    public abstract void setOnlineCount(int count);

    public abstract void release();

    public abstract void setLastRefreshTime(long time);

    public abstract void showSystemMsgDialog(RoomSystemMsg systemMsg);

    public abstract void setPkProgress(int progress);

    public void setTitle(String title) {};

    /**
     * Limits clicks to one per second. The first call passes and records the time; later calls
     * pass only 1000 ms or more after the last accepted one. A rejected call leaves lastClickTime
     * unchanged, so with a call accepted at 0, one at 900 is rejected and one at 1000 is accepted.
     */
    protected boolean shouldProcessNow() {
        boolean process = true;
        if (0L == lastClickTime) {
            lastClickTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            if (now >= lastClickTime + 1000) {
                lastClickTime = now;
            } else {
                process = false;
            }
        }
        return process;
    }
}
