/*
 * Shows the room's chat list and releases queued messages one at a time rather than all at once.
 * enqueueMessage puts entities on pendingMessages and starts a handler chain only if none is
 * running. On each tick the chain adds one entity to the adapter and re-posts itself until the
 * queue runs dry. The scheduled flag is the shared state that keeps a single chain alive. Taps on
 * chat rows go back to the LiveHkFragment to open user cards and insert @-mentions.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.ChatListAdapter;
import com.valmetor.yixiulive.common.UiHandler;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.LinkedList;

public class RoomChatView extends BaseRelativeLayout implements ChatListAdapter.OnChatItemClickListener {
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    /**
     * Filled by enqueueMessage and drained by the handler callback; this queue and uiHandler are
     * created in initViews, so enqueueMessage needs initViews to have run.
     */
    private LinkedList<ChatEntity> pendingMessages;
    private UiHandler uiHandler;
    private LiveHkFragment fragment;
    /**
     * True while a handler message is pending; it stops a second chain from starting, which would
     * show messages faster than one per 600 ms.
     */
    private boolean scheduled = false;

    public RoomChatView(Context context) {
        super(context);

    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all posted messages and clearing scheduled stops the chain; entries still
        // queued stay in pendingMessages and start showing again on the next enqueueMessage.
        uiHandler.getHandler().removeCallbacksAndMessages(null);
        scheduled = false;
    }

    /**
     * 收到新消息，加入待显示队列
     */
    public void enqueueMessage(ChatEntity entity) {
        // Null entries are ignored and never start a chain.
        if (entity != null) {
            pendingMessages.offer(entity);
            if (!scheduled) {
                scheduled = true;
                uiHandler.getHandler().sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_chat);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With reverseLayout true, adapter position 0 is drawn at the bottom edge, which
        // scrollToPosition(0) below brings into view.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        adapter = new ChatListAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setShowAnimation(R.anim.room_slide_in_left);
        setHideAnimation(R.anim.room_slide_out_left);

        pendingMessages = new LinkedList<>();
        uiHandler = new UiHandler(new UiHandler.UiCallback() {
            @Override
            public boolean handleUiMessage(Message msg, int what, boolean enabled) {
                boolean success = true;
                ChatEntity entity = pendingMessages.poll();
                // Once started, the handler re-posts itself every 600 ms until the queue is
                // empty. Example: five messages arriving together appear at 0, 600, 1200, 1800 and
                // 2400 ms.
                if (scheduled && entity != null) {
                    adapter.addEntry(entity);
                    recyclerView.scrollToPosition(0);
                    // 每 600ms 取出一条消息显示
                    uiHandler.getHandler().sendEmptyMessageDelayed(1, 600L);
                } else {
                    // An empty queue ends the chain, and so does a tick that arrives after
                    // scheduled was cleared; in the second case the entity already polled is not
                    // shown.
                    scheduled = false;
                    success = false;
                }
                return success;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_chat;
    }

    @Override
    public void onItemClick(View v, ChatEntity entity, int position) {
        // Only entries of type 1001 or 6001 react to taps, and only while a fragment is attached.
        int type = entity.getType();
        if ((type == 1001 || type == 6001) && fragment != null) {
            String uid = entity.getSendId();
            // The card request carries just the sender id; the other UserRank fields keep their
            // defaults.
            UserRank rank = new UserRank();
            rank.uid = uid;
            fragment.showUserCard(rank);
        }
    }

    @Override
    public void onItemLongClick(View v, ChatEntity entity, int position) {
        int type = entity.getType();
        if ((type == 1001 || type == 6001) && fragment != null) {
            insertMention(entity.getSenderName());
        }
    }

    private void insertMention(String name) {
        if (!TextUtils.isEmpty(name) && fragment != null) {
            // The mention is '@', the name and a tab, appended through the fragment; an empty name
            // adds nothing.
            fragment.appendInputText("@" + name + "\t");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the listener and fragment are cleared on detach, later row taps find a null
        // fragment and do nothing.
        adapter.setListener(null);
        fragment = null;
    }

    @Override
    public void show() {
        // Acts only when the view is not already visible. With an animation, one still running is
        // cancelled and restarted from the beginning; without one, visibility and clickability are
        // set at once.
        if (getVisibility() != View.VISIBLE) {
            if (showAnimation != null) {
                if (!showAnimation.hasEnded()) {
                    showAnimation.cancel();
                }
                startAnimation(showAnimation);
            } else {
                setVisibility(View.VISIBLE);
                setClickable(true);
            }
        }
    }

    @Override
    public void hide() {
        // Mirrors show; without an animation the view becomes INVISIBLE, which keeps its layout
        // space, and stops taking clicks.
        if (getVisibility() == View.VISIBLE) {
            if (hideAnimation != null) {
                if (!hideAnimation.hasEnded()) {
                    hideAnimation.cancel();
                }
                startAnimation(hideAnimation);
            } else {
                setVisibility(View.INVISIBLE);
                setClickable(false);
            }
        }
    }
}
