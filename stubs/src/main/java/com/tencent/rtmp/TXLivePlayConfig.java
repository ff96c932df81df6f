// Stand-in for Tencent LiteAV TXLivePlayConfig (LiteAVSDK, not on our class path): holds the settings.
package com.tencent.rtmp;

/**
 * Settings are only stored; unlike the SDK, no player here applies them.
 */
public class TXLivePlayConfig {
    int connectRetryCount = 3;
    boolean autoAdjustCacheTime = true;
    float minAutoAdjustCacheTime = 1, maxAutoAdjustCacheTime = 5;
    boolean aec;

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setAutoAdjustCacheTime(boolean enable) {
        autoAdjustCacheTime = enable;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void enableAEC(boolean enable) {
        aec = enable;
    }
}
