/*
 * A portrait control overlay for the MV page that combines playback controls with a comment list
 * and a comment-entry dialog, forwarding all of them to one VerticalControllerListener.
 * Construction inflates the layout and creates a UiHandler whose handler delivers message 1 to
 * handleUiMessage. It then binds listeners and queues that message 2000 ms ahead to auto-hide the
 * top and bottom bars. Taps on the control area toggle the bars, seek drags hold them up, and
 * showing them restarts the 2 s timer. Actions from the MvCommenceAdapter and the dialog's rating
 * and text are relayed to the listener unchanged.
 */
package com.valmetor.yixiulive.view.mv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.MvCommenceAdapter;
import com.valmetor.yixiulive.common.UiHandler;
import com.valmetor.yixiulive.model.MVDetailInfo;
import com.valmetor.yixiulive.view.widget.CommenceDialog;

public class VerticalControllerView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, UiHandler.UiCallback {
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
    private VerticalControllerListener listener;
    private UiHandler uiHandler;
    private Handler handler;
    private ImageView backButton;
    /**
     * Starts true because both bars are visible after inflation; onClick reads it to choose hide
     * or show.
     */
    private boolean controlsVisible = true;
    private RecyclerView commenceList;
    private MvCommenceAdapter commenceAdapter;
    private TextView commentView;
    private ToggleButton danmuToggle;

    public VerticalControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        bindListeners();
    }

    public VerticalControllerView(Context context) {
        // Chains to the three-argument constructor, so initView and bindListeners run exactly
        // once.
        this(context, null);
    }

    public VerticalControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnVerticalControllerOpreationLlistener(VerticalControllerListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.vertical_control_view, this);
        uiHandler = new UiHandler(this);
        // Must run before bindListeners, which posts the first hide message to this handler.
        handler = uiHandler.getHandler();
        controlLayout = (RelativeLayout) findViewById(R.id.rl_vertical_controller);
        upLayout = (RelativeLayout) findViewById(R.id.rl_control_up);
        downLayout = (RelativeLayout) findViewById(R.id.rl_control_down);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        playCheckBox = (CheckBox) findViewById(R.id.cb_video);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        closeButton = (ImageView) findViewById(R.id.iv_mv_close);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        commenceList = (RecyclerView) findViewById(R.id.rl_mv_commencement);
        commentView = (TextView)findViewById(R.id.tv_comment);
        danmuToggle = (ToggleButton) findViewById(R.id.tg_danmu);
    }


    private void bindListeners() {
        playCheckBox.setOnCheckedChangeListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        // Initial auto-hide, 2 s after construction, unless a drag or a show reschedules it.
        handler.sendEmptyMessageDelayed(1,2000);
        commentView.setOnClickListener(this);
        danmuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // The list and its adapter are set up here, so setMVCommenceHead relies on construction
        // having finished.
        commenceList.setLayoutManager(new LinearLayoutManager(context));
        commenceAdapter = new MvCommenceAdapter(getContext(),null);
        commenceList.setAdapter(commenceAdapter);
        // Each adapter action reaches the host only while a listener is set; with none, taps in
        // the list are dropped.
        commenceAdapter.setActionListener(new MvCommenceAdapter.OnCommenceActionListener() {
            @Override
            public void onFollowClick(String userName) {
                if (listener != null){
                    listener.onFollowClick(userName);
                }
            }

            @Override
            public void onIntroduceExpand(String commentId) {
                if (listener != null){
                    listener.onIntroduceExpand(commentId);
                }
            }

            @Override
            public void onMoreCommentsClick() {
                if (listener!= null ){
                    listener.onMoreCommentsClick();
                }
            }

            @Override
            public void onCollectClick(MVDetailInfo detailInfo) {
                if (listener != null ){
                    listener.onCollectClick(detailInfo);
                }
            }

            @Override
            public void onShareClick() {
                if (listener != null ){
                    listener.onShareClick();
                }
            }
        });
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
        // Cancels the pending hide so the bars stay visible during the drag.
        handler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStop(seekBar);
        }
        // Re-arms the 2 s hide when the finger lifts.
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    public void onClick(View v) {
        // These are independent ifs; the control-area toggle and the comment dialog work without a
        // listener, though a submitted comment is then dropped.
        if (v == backButton && listener != null) {
            listener.onBackClick();
        }
        if (v == fullScreenButton && listener != null) {
            listener.onFullScreenClick();
        }
        if (v == closeButton && listener != null) {
            listener.onCloseClick();
        }
        if ( v == controlLayout){
            if (controlsVisible){
              hideControls();
            }else {
                showControls();
            }
        }
        if ( v == commentView){
            // A new dialog is built on each tap; its submit callback reads listener at submit
            // time, so the listener current at that moment receives the comment.
            CommenceDialog commenceDialog = new CommenceDialog(context);
            commenceDialog.setCommenceListener(new CommenceDialog.CommenceListener() {
                @Override
                public void onCommenceSubmit(int rate, String comment) {
                    if (listener != null ){
                        listener.onCommentSent(rate,comment);
                    }
                }
            });
            commenceDialog.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending hide is removed, so hideControls does not run after detach.
        handler.removeMessages(1);
    }

    /**
     * SeekBar.setProgress fires onProgressChanged with fromUser false, which is forwarded to
     * onSeekProgress.
     */
    public void setSeekBarProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSeekBarMax(int max) {
        progressBar.setMax(max);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * CheckBox.setChecked calls onCheckedChanged when the state changes, so the update is echoed
     * to onPlayToggle.
     */
    public void setPlayState(boolean state) {
        playCheckBox.setChecked(state);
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

    /**
     * Host callbacks: playback and seek events come from the bar widgets, the social actions from
     * the comment adapter, and onCommentSent from the comment dialog with its rating and text.
     */
    public interface VerticalControllerListener {
        void onBackClick();

        void onPlayToggle(boolean checked);

        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);

        void onFullScreenClick();

        void onCloseClick();

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onShareClick();

        void onCollectClick(MVDetailInfo detailInfo);

        void onFollowClick(String userName);

        void onIntroduceExpand(String commentId);

        void onMoreCommentsClick();

        void onCommentSent(int rate, String comment);
    }

    /**
     * Hands the MV details to the comment adapter; the same MVDetailInfo type comes back through
     * onCollectClick.
     */
    public void setMVCommenceHead(MVDetailInfo detailInfo){
        commenceAdapter.setDetailInfo(detailInfo);

    }

    /**
     * Unlike the landscape controller, hiding here notifies no listener, and a queued message 1 is
     * left in place.
     */
    private void hideControls() {
        controlsVisible = false;
        downLayout.setVisibility(INVISIBLE);
        upLayout.setVisibility(INVISIBLE);
    }

    private void showControls() {
        controlsVisible = true;
        downLayout.setVisibility(VISIBLE);
        upLayout.setVisibility(VISIBLE);
        // Removing before sending keeps a single pending hide, timed 2 s from this show.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1,2000);
    }
}
