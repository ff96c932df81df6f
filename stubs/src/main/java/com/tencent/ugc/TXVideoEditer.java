// Stand-in for Tencent LiteAV TXVideoEditer (LiteAVSDK 9.1 UGC, native decoder/encoder, needs a licence): shows no
// picture. Preview play reports its position every 200 ms and the finish through the main Looper; generateVideo
// reports progress and writes the output by copying the source clip (no re-encoding). getTXVideoInfo is kept from
// the older SDK the code was written against.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer implements Runnable {
    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private TXVideoEditConstants.TXVideoInfo info;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private TXVideoEditConstants.TXPreviewParam previewParam;
    private long playFrom, playTo, playPos, playStartedAt, cutFrom, cutTo;
    private boolean playing;
    private int generateStep = -1;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        if (info == null) return -1;
        this.path = path;
        cutFrom = 0;
        cutTo = info.duration;
        return 0;
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return info;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        previewParam = param;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setCutFromTime(long startMs, long endMs) {
        cutFrom = startMs;
        cutTo = endMs;
    }

    /**
     * Playback only advances a clock and draws nothing into the view from initWithPreview, unlike
     * the SDK, which renders the clip there.
     */
    public void startPlayFromTime(long startMs, long endMs) {
        playFrom = startMs;
        playTo = endMs;
        playPos = startMs;
        playing = false;
        resumePlay();
    }

    public void pausePlay() {
        if (!playing) return;
        playPos += SystemClock.uptimeMillis() - playStartedAt;
        playing = false;
        handler.removeCallbacks(this);
    }

    public void resumePlay() {
        if (playing) return;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(this, 200);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(this);
    }

    public void previewAtTime(long timeMs) {
        stopPlay();
        playPos = timeMs;
    }

    @Override
    public void run() {
        if (!playing) return;
        long pos = Math.min(playPos + SystemClock.uptimeMillis() - playStartedAt, playTo);
        if (previewListener != null) previewListener.onPreviewProgress((int) pos);
        if (pos >= playTo) {
            playing = false;
            if (previewListener != null) previewListener.onPreviewFinished();
        } else {
            handler.postDelayed(this, 200);
        }
    }

    /**
     * Each thumbnail is a blank bitmap at an evenly spaced time, unlike the SDK, which decodes
     * frames from the clip.
     */
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        long length = info == null ? 0 : info.duration;
        for (int i = 0; i < count; i++) {
            int index = i;
            handler.post(() -> listener.onThumbnail(index, length * index / Math.max(1, count),
                    Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888)));
        }
    }

    public void generateVideo(int quality, String outputPath) {
        if (generateStep >= 0) return;
        generateStep = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generateStep < 0) return;
                if (generateStep < 4) {
                    generateStep++;
                    if (generateListener != null) generateListener.onGenerateProgress(generateStep / 4f);
                    handler.postDelayed(this, 100);
                    return;
                }
                generateStep = -1;
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                try {
                    // The whole source file is copied, and the cut range and quality are ignored,
                    // unlike the SDK, which encodes only the range set by setCutFromTime.
                    copy(path, outputPath);
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                    result.descMsg = "cut " + cutFrom + "-" + cutTo + " ms";
                } catch (IOException | RuntimeException e) {
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                if (generateListener != null) generateListener.onGenerateComplete(result);
            }
        });
    }

    public void cancel() {
        generateStep = -1;
    }

    public void release() {
        stopPlay();
        cancel();
        handler.removeCallbacksAndMessages(null);
        previewListener = null;
    }

    private static void copy(String from, String to) throws IOException {
        File out = new File(to);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream o = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        }
    }
}
