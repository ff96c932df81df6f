// Stand-in for Tencent LiteAV TXLivePusher (LiteAVSDK 9.1, native camera/encoder, needs a licence and a device):
// opens no camera and sends nothing. startPusher reports PUSH_EVT_CONNECT_SUCC and PUSH_EVT_PUSH_BEGIN through the
// main Looper; the settings calls are accepted and kept.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestoryed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config = new TXLivePushConfig();
    private VideoCustomProcessListener processListener;
    private TXCloudVideoView preview;
    private String url;
    private boolean paused, frontCamera = true, mirror;
    private int videoQuality;
    private float exposure, bgmVolume = 1f;
    private String bgm;
    private int[] beauty;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        videoQuality = quality;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
        if (processListener != null) processListener.onTextureDestoryed();
    }

    /**
     * Empty here, so no screen is captured, unlike the SDK, which starts screen recording.
     */
    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public int startPusher(String url) {
        if (url == null || url.isEmpty()) return -1;
        this.url = url;
        paused = false;
        handler.post(() -> {
            if (this.url == null || listener == null) return;
            listener.onPushEvent(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, new Bundle());
            listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
        });
        return 0;
    }

    public void stopPusher() {
        url = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        beauty = new int[]{style, beautyLevel, whitenessLevel, ruddinessLevel};
        return true;
    }

    public void setExposureCompensation(float value) {
        exposure = value;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * The enable argument is ignored and no light changes; the answer is true only while
     * switchCamera has left the back camera selected.
     */
    public boolean turnOnFlashLight(boolean enable) {
        return !frontCamera;
    }

    public boolean setMirror(boolean enable) {
        mirror = enable;
        return true;
    }

    /**
     * Only checks that the path is an existing file and remembers it; no music plays, unlike the
     * SDK.
     */
    public boolean playBGM(String path) {
        if (path == null || !new java.io.File(path).isFile()) return false;
        bgm = path;
        return true;
    }

    public boolean setBGMVolume(float volume) {
        bgmVolume = volume;
        return true;
    }

    public boolean pauseBGM() {
        return bgm != null;
    }

    public boolean resumeBGM() {
        return bgm != null;
    }
}
