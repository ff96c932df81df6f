// Stand-in for Tencent LiteAV TXVodPlayer (LiteAVSDK 9.1, native, needs a licence and a device): shows no picture.
// startPlay reports PLAY_EVT_PLAY_BEGIN (or PREPARED without auto play), progress each second and PLAY_EVT_PLAY_END
// after the clip's length (see Playback).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private ITXVodPlayListener vodListener;
    private ITXLivePlayListener playListener;
    private boolean autoPlay = true;
    private TXVodPlayConfig config;
    private TXCloudVideoView view;
    private final Playback playback = new Playback() {
        @Override
        void event(int event, Bundle param) {
            if (vodListener != null) vodListener.onPlayEvent(TXVodPlayer.this, event, param);
            if (playListener != null) playListener.onPlayEvent(event, param);
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        vodListener = listener;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /**
     * Empty here: the mode is ignored, whereas the SDK scales the picture by it.
     */
    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /**
     * Always true here and the argument is ignored, unlike the SDK, which switches decoders by it.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int startPlay(String url) {
        return playback.start(url, true, autoPlay);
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
}
