/*
 * Plays a single video, given in the "path" argument, with the Tencent VOD player and restarts it
 * whenever it ends. onViewCreated reads the argument, binds the views, creates the player once and
 * calls startPlayback. Player events then hide the spinner when playback begins, stop on a network
 * disconnect and replay at the end. The lifecycle hooks pause and resume the player, and onDestroy
 * releases both the player and its view. isPlaying records whether playback has actually begun, so
 * onResume never resumes a player that has not started.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.valmetor.yixiulive.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoPreviewFragment extends HkFragment implements ITXVodPlayListener {

    public static final String TAG = VideoPreviewFragment.class.getSimpleName();

    private TXCloudVideoView playerView;
    private TXVodPlayConfig playConfig;
    private TXVodPlayer player;
    private ProgressBar progressBar;
    private ImageButton backButton;
    private String videoPath;
    private boolean isPlaying;
    private boolean isPaused;

    /**
     * Puts the path in the arguments so that it survives fragment recreation.
     */
    public static VideoPreviewFragment newInstance(String path) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video_preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("path");
        }
        playerView = (TXCloudVideoView) findView(R.id.tx_cloud_video_view);
        backButton = (ImageButton) findView(R.id.ib_back);
        progressBar = (ProgressBar) findView(R.id.progressbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        playConfig = new TXVodPlayConfig();
        // An existing player is kept, so a recreated view reuses the same instance.
        if (null == player) {
            player = new TXVodPlayer(getContext());
            player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        }
        isPlaying = false;
        startPlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after PLAY_EVT_PLAY_BEGIN has set isPlaying; onPause pauses without
        // checking any flag.
        if (isPlaying && !isPaused && player != null) {
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (null != player) {
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }

        if (null != playerView) {
            playerView.onDestroy();
            playerView = null;
        }
        playConfig = null;
        // By this point player is already null, so the call only resets isPaused and isPlaying.
        stopPlayback();
        super.onDestroy();
    }

    /**
     * Returns false and does nothing when the path is empty. Otherwise it shows the spinner,
     * attaches the view, listener and config, and returns true when startPlay reports 0. It relies
     * on onViewCreated having already set the views and the player.
     */
    private boolean startPlayback() {
        boolean result = false;
        if (!TextUtils.isEmpty(videoPath)) {
            progressBar.setVisibility(View.VISIBLE);
            player.setPlayerView(playerView);
            player.setVodListener(this);
            player.enableHardwareDecode(true);
            player.setRenderRotation(1);
            player.setConfig(playConfig);
            player.setAutoPlay(true);
            if (player.startPlay(videoPath) != 0) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void stopPlayback() {
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
        }
        isPaused = false;
        isPlaying = false;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        // The spinner stays visible from startPlayback until this begin event arrives.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            progressBar.setVisibility(View.GONE);
            isPlaying = true;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            stopPlayback();
            isPlaying = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            startPlayback();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }
}
