// Stand-in for Tencent LiteAV TXLivePlayer (LiteAVSDK 9.1, native, needs a licence and a device): shows no picture.
// startPlay reports connect and PLAY_EVT_PLAY_BEGIN; the on-demand types (PLAY_TYPE_VOD_*) then report
// PLAY_EVT_PLAY_PROGRESS each second and PLAY_EVT_PLAY_END after the clip's length (see Playback).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView view;
    private final Playback playback = new Playback() {
        @Override
        void event(int event, Bundle param) {
            if (listener != null) listener.onPlayEvent(event, param);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public int startPlay(String url, int playType) {
        return playback.start(url, playType >= PLAY_TYPE_VOD_FLV, true);
    }

    public int stopPlay(boolean clearLastFrame) {
        playback.stop();
        return 0;
    }

    public void pause() {
        playback.pause();
    }

    public void resume() {
        playback.resume();
    }

    public int seek(int seconds) {
        playback.seek(seconds * 1000L);
        return 0;
    }
}
