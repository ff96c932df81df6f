/*
 * Shows a Tencent live-player preview inside a frame layout and remembers how far each video has
 * played. Construction inflates the layout, binds a TXLivePlayer to its TXCloudVideoView and
 * registers this view as the player's listener, so every playback event arrives in onPlayEvent.
 * There the position is saved per videoId in SharedPrefs and restored by one seek on the first
 * begin event. Unless setShowVideo(true) was called, the position is also broadcast to the app as
 * "mv_progress", "mv_on" and "mv_off" intents. Every event and net-status bundle is then passed on
 * to the optional PlaybackListener.
 */
package com.valmetor.yixiulive.view.mv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.RecommendMV;
import com.valmetor.yixiulive.utils.SharedPrefs;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * @Description: 暴露给外部的播放预览界面
 */
public class CommonVideoPreview extends FrameLayout implements ITXLivePlayListener {

    /**
     * Created once in initView and shared by setProgress, release and the event callbacks.
     */
    private TXLivePlayer mLivePlayer;
    private Context context;
    private TXCloudVideoView videoView;
    private RecommendMV recommendMv;
    private String videoId;
    /**
     * Last position reported by a progress event; getProgress returns it, and it is the fallback
     * seek target when nothing is saved for videoId.
     */
    private int progress;
    private PlaybackListener listener;
    /**
     * When true, onPlayEvent sends no broadcasts; saving positions and forwarding to the listener
     * still happen.
     */
    private boolean showVideo;
    /**
     * True until the first PLAY_EVT_PLAY_BEGIN. That event seeks once to the position saved for
     * videoId (the in-memory progress when none is saved) and clears the flag, so later begin
     * events do not seek again.
     */
    private boolean pendingSeek = true;

    public CommonVideoPreview(@NonNull Context context,
                              @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommonVideoPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        this.context = context;
        final View view = View.inflate(context, R.layout.layout_common_preview, this);
        videoView = (TXCloudVideoView) view.findViewById(R.id.tcvv);
        // The player renders into videoView and reports back to onPlayEvent and onNetStatus on
        // this instance.
        mLivePlayer = new TXLivePlayer(context);
        mLivePlayer.setPlayerView(videoView);
        mLivePlayer.setPlayListener(this);
    }

    /**
     * Seeks the player directly; the progress field only changes when the next progress event
     * arrives.
     */
    public void setProgress(int progress) {
        mLivePlayer.seek(progress);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Destroys the render view and stops the player; nothing in this class creates them again
     * afterwards.
     */
    public void release() {
        videoView.onDestroy();
        mLivePlayer.stopPlay(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {

        // Position and duration come from the same bundle, e.g. position 45 of duration 120 saves
        // 45, while 120 of 120 saves 0.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int max = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            // 播放完了，清除播放记录.显示为0
            if (max == progress) {
                SharedPrefs.getDefault().putInt(videoId, 0);
            } else {
                SharedPrefs.getDefault().putInt(videoId, progress);
            }
            // Two broadcasts go out on every progress tick: first the position, then the
            // recommended MV.
            if (!showVideo) {
                Intent intent = new Intent("mv_progress");
                intent.putExtra("mv_progress_number", progress);
                context.sendBroadcast(intent);
                Intent onIntent = new Intent("mv_on");
                onIntent.putExtra("reco_mv", recommendMv);
                context.sendBroadcast(onIntent);
            }
        } else if (event != TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                // With the key removed, the lookup on a later begin event falls back to the
                // in-memory progress.
                SharedPrefs.getDefault().remove(videoId);
                if (!showVideo) {
                    Intent intent = new Intent("mv_off");
                    context.sendBroadcast(intent);
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN && pendingSeek) {
                // The seek target is the saved position for videoId, or progress if no entry
                // exists.
                mLivePlayer.seek(SharedPrefs.getDefault().getInt(videoId, progress));
                pendingSeek = false;
            }
        }
        // Runs after the internal handling, for every event type including the ones handled above.
        if (listener != null) {
            listener.onPlayerEvent(event, param);
        }
    }

    @Override
    public void onNetStatus(Bundle param) {
        if (listener != null) {
            listener.onPlayerNetStatus(param);
        }
    }


    /**
     * Host callback that receives each player event and network status bundle unchanged.
     */
    public interface PlaybackListener {
        void onPlayerEvent(int event, Bundle param);

        void onPlayerNetStatus(Bundle param);
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    /**
     * 清除掉接口引用
     */
    public void clearListener() {
        // Later events are no longer forwarded; the player itself keeps running until release.
        listener = null;
    }
}
