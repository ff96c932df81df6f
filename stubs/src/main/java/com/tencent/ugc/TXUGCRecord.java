// Stand-in for Tencent LiteAV TXUGCRecord (LiteAVSDK 9.1 UGC, native camera/encoder, needs a licence and a device):
// opens no camera and encodes no picture. It keeps the recorded time as parts, reports progress every 200 ms and
// pause/resume events through the main Looper, stops by itself at maxDuration, and on stop writes an empty video
// file and a black cover JPEG at the given paths and reports the result.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord implements Runnable {
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestroyed();
    }

    private static TXUGCRecord instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager parts = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private VideoCustomProcessListener processListener;
    private TXCloudVideoView preview;
    private int minDuration = 5000, maxDuration = 60000, speed = 2, aspectRatio, zoom;
    private String videoPath, coverPath, bgm;
    private long partStart = -1;
    private boolean frontCamera = true;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord();
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        return startPreview(config.minDuration, config.maxDuration, config.isFront, view);
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        return startPreview(config.minDuration, config.maxDuration, config.isFront, view);
    }

    /**
     * Only stores the settings and returns 0: no camera is opened and nothing is drawn into the
     * view, unlike the SDK, which starts the camera preview there.
     */
    private int startPreview(int min, int max, boolean front, TXCloudVideoView view) {
        minDuration = min;
        maxDuration = max;
        frontCamera = front;
        preview = view;
        return 0;
    }

    public void stopCameraPreview() {
        preview = null;
        if (processListener != null) processListener.onTextureDestroyed();
    }

    public void setRecordSpeed(int speed) {
        this.speed = speed;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    /**
     * This setter and the other empty-bodied effect setters down to setMotionTmpl ignore their
     * arguments, unlike the SDK, which applies the effect to the camera picture.
     */
    public void setBeautyDepth(int style, int beauty, int whiteness, int ruddiness) {
    }

    public void setBeautyStyle(int style) {
    }

    public void setFaceScaleLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setFilter(Bitmap bitmap) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public boolean setGreenScreenFile(String path, boolean loop) {
        return path == null || new File(path).isFile();
    }

    public void setMotionTmpl(String path) {
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    /**
     * No torch is switched here and the result only follows the camera side, whereas the SDK turns
     * the torch on or off.
     */
    public boolean toggleTorch(boolean enable) {
        return !frontCamera;
    }

    /**
     * A fixed 0 here, and setZoom always returns false; the SDK reports and sets the camera's
     * zoom.
     */
    public int getMaxZoom() {
        return 0;
    }

    public boolean setZoom(int value) {
        zoom = value;
        return false;
    }

    public int setBGM(String path) {
        bgm = path;
        return (int) getMusicDuration(path);
    }

    public long getMusicDuration(String path) {
        if (path == null || !new File(path).isFile()) return 0;
        android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try { r.release(); } catch (Exception ignored) { }
        }
    }

    /**
     * These four calls play, pause and stop no music and only report whether a path was set,
     * unlike the SDK, which drives the background music.
     */
    public boolean playBGMFromTime(int startMs, int endMs) {
        return bgm != null;
    }

    public boolean pauseBGM() {
        return bgm != null;
    }

    public boolean resumeBGM() {
        return bgm != null;
    }

    public boolean stopBGM() {
        return bgm != null;
    }

    public TXUGCPartsManager getPartsManager() {
        return parts;
    }

    public int startRecord(String videoPath, String coverPath) {
        if (videoPath == null || partStart >= 0) return -1;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        beginPart();
        return 0;
    }

    public int pauseRecord() {
        if (partStart < 0) return -1;
        endPart();
        event(TXRecordCommon.EVT_ID_PAUSE);
        return 0;
    }

    public int resumeRecord() {
        if (videoPath == null || partStart >= 0) return -1;
        beginPart();
        event(TXRecordCommon.EVT_ID_RESUME);
        return 0;
    }

    public int stopRecord() {
        if (videoPath == null) return -1;
        if (partStart >= 0) endPart();
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            // The video file is left empty and the cover is a black bitmap, unlike the SDK, which
            // writes the encoded recording and a cover frame.
            write(videoPath, null);
            if (coverPath != null) write(coverPath, Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
            int total = parts.getDuration();
            result.retCode = total >= maxDuration ? TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION
                    : total < minDuration ? 1 : TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "record " + total + " ms";
        } catch (IOException e) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = e.getMessage();
        }
        videoPath = null;
        handler.post(() -> {
            if (listener != null) listener.onRecordComplete(result);
        });
        return 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        partStart = -1;
        videoPath = null;
        listener = null;
    }

    private void beginPart() {
        partStart = SystemClock.uptimeMillis();
        handler.postDelayed(this, 200);
    }

    private void endPart() {
        long length = Math.min(SystemClock.uptimeMillis() - partStart, maxDuration - parts.getDuration());
        handler.removeCallbacks(this);
        partStart = -1;
        String path = videoPath + ".part" + parts.getPartsPathList().size();
        try {
            write(path, null);
        } catch (IOException ignored) {
        }
        parts.add(path, Math.max(0, length));
    }

    private void event(int id) {
        handler.post(() -> {
            if (listener != null) listener.onRecordEvent(id, new Bundle());
        });
    }

    @Override
    public void run() {
        if (partStart < 0) return;
        long total = parts.getDuration() + SystemClock.uptimeMillis() - partStart;
        if (listener != null) listener.onRecordProgress(Math.min(total, maxDuration));
        if (total >= maxDuration) stopRecord();
        else handler.postDelayed(this, 200);
    }

    private static void write(String path, Bitmap bitmap) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
