package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

/**
 * Buttons down the right side of a live room: the week rank (guard) entry, the H5 game, the red
 * packet grab with the count of packets waiting, and a spare slot.
 */
public class RoomRightBarView extends BaseRelativeLayout {

    /**
     * Taps on the bar. The live room dialog and the PC room use different names for the same two
     * taps, so the first name of each falls through to the second.
     */
    public interface RightBarListener {
        default void onGuardButtonClick() {
            onGuardTap();
        }

        default void onGuardTap() {
        }

        default void onRedPacketGrab() {
            onRedPacketClicked();
        }

        default void onRedPacketClicked() {
        }
    }

    private View[] buttons;
    private TextView redPacketCount;
    private int redPackets;
    private RightBarListener callback;

    public RoomRightBarView(Context context) {
        super(context);
    }

    public RoomRightBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_right_bar;
    }

    @Override
    protected void initViews() {
        buttons = new View[]{findViewById(R.id.iv_right_week_rank), findViewById(R.id.tv_right_game),
                findViewById(R.id.fl_right_red_packet), findViewById(R.id.tv_right_more)};
        redPacketCount = (TextView) findViewById(R.id.tv_right_red_packet_count);
        buttons[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGuardButtonClick();
                }
            }
        });
        buttons[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRedPacketGrab();
                }
            }
        });
    }

    public void setCallback(RightBarListener callback) {
        this.callback = callback;
    }

    /**
     * For each of the four buttons: 1 shows it, -1 hides it (the red packet's only while none
     * waits), 0 leaves it as it is.
     */
    public void setButtonStates(int weekRank, int game, int redPacket, int more) {
        int[] states = {weekRank, game, redPacket, more};
        for (int i = 0; i < buttons.length; i++) {
            if (states[i] == 1) {
                buttons[i].setVisibility(VISIBLE);
            } else if (states[i] == -1 && (i != 2 || redPackets == 0)) {
                buttons[i].setVisibility(GONE);
            }
        }
    }

    /**
     * A change in the number of red packets waiting to be grabbed (RedPackView reports +1 and -1):
     * the red packet button shows, with the number, while it is above 0.
     */
    public void addRedPacketCount(int count) {
        redPackets = Math.max(0, redPackets + count);
        redPacketCount.setText(String.valueOf(redPackets));
        redPacketCount.setVisibility(redPackets > 0 ? VISIBLE : GONE);
        buttons[2].setVisibility(redPackets > 0 ? VISIBLE : GONE);
    }

    public void release() {
        callback = null;
        onRelease();
    }
}
