/*
 * Overlays playback controls on a recorded video: a seek bar, a time label, a record/pause toggle
 * and a row of room action buttons. initViews wires every control to this view. onClick and the
 * seek-bar callback then forward each user action to the one RecordControlListener set through
 * setRecordListener. The host pushes state the other way with setSeekBarMax, setSeekBarProgress
 * and setVideoTime. Apart from the widgets, the recording flag is the only state kept here, and
 * only onClick changes it.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

public class RecordViewControllerView extends BaseRelativeLayout implements View.OnClickListener {
    private SeekBar progressBar;
    private TextView videoTimeText;
    private ImageView videoControlButton;

    private ImageView chatButton;
    private ImageView shareButton;
    private ImageView giftButton;
    private ImageView exitButton;
    private ImageView prizeButton;
    private ImageView guardButton;
    private ImageView privilegeButton;

    /**
     * Receives every forwarded event; while it is null, clicks still flip the buttons' selected
     * state but nothing else happens.
     */
    private RecordControlListener listener;

    /**
     * Starts false, so the first video-control click that reaches a listener sets it true and
     * shows ic_record_start.
     */
    private boolean recording = false;

    public RecordViewControllerView(Context context) {
        super(context);
    }

    public RecordViewControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initViews() {
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        videoTimeText = (TextView) findViewById(R.id.tv_video_time);
        videoControlButton = (ImageView) findViewById(R.id.iv_video_control);

        chatButton = (ImageView) findViewById(R.id.iv_chat);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        giftButton = (ImageView) findViewById(R.id.iv_gift);
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        prizeButton = (ImageView) findViewById(R.id.iv_prizeitem);
        guardButton = (ImageView) findViewById(R.id.iv_guard);
        privilegeButton = (ImageView) findViewById(R.id.iv_privilege);

        videoControlButton.setSelected(false);

        chatButton.setSelected(false);
        shareButton.setSelected(false);
        // The gift button starts hidden, although its click listener is still attached below.
        giftButton.setVisibility(View.GONE);
        giftButton.setSelected(false);
        exitButton.setSelected(false);
        prizeButton.setSelected(false);
        guardButton.setSelected(false);
        privilegeButton.setSelected(false);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekBarStop(seekBar);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekBarStart(seekBar);
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags made by the user are forwarded as progress; the start and stop of a
                // touch are forwarded whatever their source.
                if (listener != null && fromUser) {
                    listener.onSeekProgress(seekBar, progress, fromUser);
                }
            }
        });

        videoControlButton.setOnClickListener(this);

        chatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        prizeButton.setOnClickListener(this);
        guardButton.setOnClickListener(this);
        privilegeButton.setOnClickListener(this);

        setShowAnimation(R.anim.room_slide_in_bottom);
        setHideAnimation(R.anim.room_slide_out_bottom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_record_view_controller;
    }

    @Override
    public void onClick(View v) {
        // The selected state flips before the listener check, so it changes on every click even
        // when no listener is set.
        v.setSelected(!v.isSelected());
        if (listener != null) {
            // This branch sits inside the listener check, so with no listener a click flips the
            // button's selection but leaves recording and its icon unchanged. With a listener,
            // false becomes true with ic_record_start, true becomes false with ic_record_stop, and
            // the new value is passed on.
            if (v == videoControlButton) {
                if (recording) {
                    recording = false;
                    videoControlButton.setImageResource(R.drawable.ic_record_stop);
                } else {
                    recording = true;
                    videoControlButton.setImageResource(R.drawable.ic_record_start);
                }
                listener.onPauseToggled(v, recording);
            }
            // Each check compares the clicked view by reference against one field.
            if (v == chatButton) {
                listener.onChatClick(v);
            }
            if (v == shareButton) {
                listener.onShareClick(v);
            }
            if (v == exitButton) {
                listener.onExitClick(v);
            }
            if (v == giftButton) {
                listener.onGiftClick(v);
            }
            if (v == prizeButton) {
                // The prize button reports through onMallClick.
                listener.onMallClick(v);
            }
            if (v == guardButton) {
                listener.onGuardClick(v);
            }
            if (v == privilegeButton) {
                listener.onPrivilegeClick(v);
            }
        }
    }

    /**
     * Does not reach onSeekProgress, since the change is not from the user.
     */
    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Sets the upper bound that values passed to setSeekBarProgress are measured against.
     */
    public void setSeekBarMax(int max) {
        progressBar.setMax(max);
    }

    public void setVideoTime(String time) {
        videoTimeText.setText(time);
    }

    public void setRecordListener(RecordControlListener listener) {
        this.listener = listener;
    }

    /**
     * These lifecycle and attach overrides add no behavior beyond the base class.
     */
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
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Host callbacks, all invoked from widget click and seek callbacks, so on the main thread.
     */
    public interface RecordControlListener {
        void onSeekBarStart(SeekBar seekBar);

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onSeekBarStop(SeekBar seekBar);

        /**
         * The second argument carries the value of recording after onClick has flipped it.
         */
        void onPauseToggled(View v, boolean mute);

        void onShareClick(View v);

        void onGiftClick(View v);

        void onChatClick(View v);

        void onExitClick(View v);

        void onMallClick(View v);

        void onGuardClick(View v);

        void onPrivilegeClick(View v);
    }
}
