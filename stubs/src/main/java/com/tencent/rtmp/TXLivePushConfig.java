// Stand-in for Tencent LiteAV TXLivePushConfig (LiteAVSDK, not on our class path): holds the settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Settings are only stored; unlike the SDK, the pusher here applies none.
 */
public class TXLivePushConfig {
    int hardwareAcceleration, connectRetryCount = 3, pauseTime = 300, pauseFps = 5, pauseFlag = 1;
    Bitmap pauseImg;
    boolean aec;

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }
}
