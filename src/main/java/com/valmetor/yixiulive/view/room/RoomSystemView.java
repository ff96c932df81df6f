/*
 * Queues system messages and plays them through one self-reposting Runnable on a main-looper
 * Handler. showMessage enqueues and starts the chain only when the showing flag is off. Each run
 * shows one message and reposts itself after SHOW_MS, and on an empty queue it clears the flag and
 * hides the text. The flag keeps a single chain running.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RoomSystemMsg;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.LinkedList;

/**
 * The room's system strip: "nickname 进入直播间" and the like, one line at a time, each shown for
 * two seconds in the order they arrived.
 */
public class RoomSystemView extends BaseRelativeLayout {
    private static final long SHOW_MS = 2000;

    private TextView messageText;
    private final LinkedList<RoomSystemMsg> pending = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // For example, two messages arriving together are shown at 0 ms and 2000 ms, and at
            // 4000 ms the empty queue ends the chain.
            RoomSystemMsg msg = pending.poll();
            if (msg == null) {
                showing = false;
                messageText.setVisibility(INVISIBLE);
                return;
            }
            // A message without a user gets an empty name, so its line starts with a space.
            String name = msg.user == null ? "" : msg.user.nickname;
            messageText.setText(name + " " + msg.msg);
            messageText.setVisibility(VISIBLE);
            handler.postDelayed(this, SHOW_MS);
        }
    };

    public RoomSystemView(Context context) {
        super(context);
    }

    public RoomSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_system;
    }

    @Override
    protected void initViews() {
        messageText = (TextView) findViewById(R.id.tv_room_system_msg);
    }

    public void showMessage(RoomSystemMsg msg) {
        if (msg == null) {
            return;
        }
        pending.offer(msg);
        if (!showing) {
            showing = true;
            handler.post(next);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // The running chain is left alone: the current line stays until its delay ends, then the
        // empty queue hides the text and clears the flag.
        pending.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks ends the chain without the runnable clearing the flag, so it is
        // reset by hand; otherwise later showMessage calls would never post.
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        showing = false;
    }
}
