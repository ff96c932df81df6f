/*
 * Abstract dialog fragment that declares the live-room operations each subclass must supply, such
 * as chat, gifts, audience entry and exit, counters and duration. It also provides a one-second
 * throttle that subclasses can use to drop repeated clicks.
 */
package com.valmetor.yixiulive.view.room;

import android.support.v4.app.DialogFragment;

import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.RoomSystemMsg;

public abstract class HKLiveDialog extends DialogFragment {

    /**
     * Zero means no call has been accepted yet.
     */
    private long lastClickTime;

    public abstract LiveHkFragment getLiveFragment();

    public abstract void setBalance(int roomType);

    public abstract void setGuardCount(int status);

    public abstract void addChatMessage(ChatEntity chatEntity);

    public abstract void showGift(RoomGift giftEntity);

    public abstract void onAudienceEntered(RoomSystemMsg systemMsg);

    public abstract void setLiveFragment(LiveHkFragment liveFragment);

    public abstract void addHeart();

    public abstract void setTicketCount(int count);

    public abstract void updateTree();

    public abstract void setLiveDuration(long time);

    public abstract void onAudienceLeft(RoomSystemMsg systemMsg);

    public abstract void addWatchCount(int progress);

    /**
     * An empty default, so subclasses without an input box need not override it.
     */
    public void appendInputText(String text) {};

    /**
     * Accepts at most one call per 1000 ms. The first call stores the time, and a rejected call
     * leaves lastClickTime unchanged. Example: if a call is accepted at 5000, a call at 5600
     * returns false, and a call at 6000 returns true and moves the mark to 6000.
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
