/*
 * A landscape overlay of playback controls that forwards user input to a
 * HorizontalControllerListener and hides itself after inactivity. Construction inflates the layout
 * and creates a UiHandler whose handler delivers message 1 to handleUiMessage. It then binds
 * listeners and schedules that message 2000 ms ahead. Message 1 hides the top and bottom bars,
 * tapping the control area toggles them, and showing them reschedules the hide. Dragging the seek
 * bar cancels the pending hide and re-arms it on release, so the bars stay up while the user
 * seeks.
 */
package com.valmetor.yixiulive.view.mv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.UiHandler;

public class HorizontalControllerView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, UiHandler.UiCallback {
    private View rootView;
    private RelativeLayout controlLayout;
    private RelativeLayout upLayout;
    private TextView titleView;
    private ImageView closeButton;
    private CheckBox playCheckBox;
    private TextView playTimeView;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private ImageView fullScreenButton;
    private RelativeLayout downLayout;
    private Context context;
    private HorizontalControllerListener listener;
    private UiHandler uiHandler;
    private Handler handler;
    private ImageView backButton;
    /**
     * Starts true because the bars are visible after inflation; onClick reads it to choose hide or
     * show.
     */
    private boolean controlsVisible = true;

    public HorizontalControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        bindListeners();
    }

    public HorizontalControllerView(Context context) {
        // Chains through the two-argument constructor, so initView and bindListeners run exactly
        // once on every construction path.
        this(context, null);
    }

    public HorizontalControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnHorControllerOperationListener(HorizontalControllerListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        this.context = context;
        // Inflated with this as parent, so the findViewById calls below search the inflated
        // children.
        rootView = View.inflate(context, R.layout.horizontal_control_view, this);
        uiHandler = new UiHandler(this);
        // The handler must exist before bindListeners, which posts the first hide message to it.
        handler = uiHandler.getHandler();
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control_horizontal);
        upLayout = (RelativeLayout) findViewById(R.id.rl_control_up);
        downLayout = (RelativeLayout) findViewById(R.id.rl_control_down);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_mv_close);
        playCheckBox = (CheckBox) findViewById(R.id.cb_video);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending hide is removed, so hideControls does not run after detach.
        handler.removeMessages(1);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        playCheckBox.setOnCheckedChangeListener(this);
        progressBar.setOnSeekBarChangeListener(this);

        controlLayout.setOnClickListener(this);
        // First auto-hide: the bars disappear 2 s after construction unless a seek drag or a show
        // cancels or reschedules it.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onPlayToggle(isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onSeekProgress(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStart(seekBar);
        }
        // Cancels the pending hide so the bars do not vanish in the middle of a drag.
        handler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStop(seekBar);
        }
        // Re-arms the 2 s hide once the finger lifts.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onClick(View v) {
        // These are independent ifs and each view matches at most one; the control-area toggle
        // works even when no listener is set.
        if (v == backButton && listener != null) {
            listener.onBackClick();
        }
        if (v == fullScreenButton && listener != null) {
            listener.onFullScreenClick();
        }
        if (v == closeButton && listener != null) {
            listener.onCloseClick();
        }
        if (v == controlLayout) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    /**
     * SeekBar.setProgress also fires onProgressChanged with fromUser false, which is forwarded to
     * onSeekProgress, so hosts can use fromUser to tell it from a drag.
     */
    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSeekBarMax(int max) {
        progressBar.setMax(max);
    }

    /**
     * CheckBox.setChecked calls onCheckedChanged when the state actually changes, so the host's
     * own update comes back through onPlayToggle.
     */
    public void setPlayState(boolean state) {
        playCheckBox.setChecked(state);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean handleUiMessage(Message msg, int what, boolean enabled) {
        // Only message 1, the auto-hide, is handled; other codes are ignored.
        switch (what) {
            case 1:
                hideControls();
                break;
            default:
                break;
        }
        return false;
    }

    public interface HorizontalControllerListener {
        void onBackClick();

        void onPlayToggle(boolean checked);

        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);

        void onFullScreenClick();

        void onCloseClick();

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onControlsHidden();
    }

    /**
     * Does not remove a queued message 1, so a later delivery just hides again; the listener is
     * notified on every hide.
     */
    private void hideControls() {
        controlsVisible = false;
        downLayout.setVisibility(INVISIBLE);
        upLayout.setVisibility(INVISIBLE);
        if (listener != null) {
            listener.onControlsHidden();
        }
    }

    private void showControls() {
        controlsVisible = true;
        downLayout.setVisibility(VISIBLE);
        upLayout.setVisibility(VISIBLE);
        // Removing before sending keeps a single pending hide, timed 2 s from this show.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }
}
