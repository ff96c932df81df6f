// Part of the Tencent LiteAV stand-in (not an SDK class): the clock behind TXLivePlayer and TXVodPlayer. It decodes
// nothing; it reports begin and, for on-demand clips, a progress event each second and the end, through the main
// Looper (live streams never end by themselves).
// A clip's length is read from a local file when possible, else from -Dliteav.vod.duration.ms (default 15000).
package com.tencent.rtmp;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

abstract class Playback implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long durationMs, positionMs, startedAt;
    private boolean playing, active;

    abstract void event(int event, Bundle param);

    int start(String url, boolean onDemand, boolean autoPlay) {
        if (url == null || url.isEmpty()) return -1;
        stop();
        active = true;
        durationMs = onDemand ? probe(url) : 0;
        positionMs = 0;
        handler.post(() -> {
            if (!active) return;
            event(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, new Bundle());
            if (autoPlay) {
                resume();
                event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
                event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            } else {
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            }
        });
        return 0;
    }

    void stop() {
        active = false;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    void pause() {
        if (!playing) return;
        positionMs = position();
        playing = false;
        handler.removeCallbacks(this);
    }

    void resume() {
        if (!active || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (durationMs > 0) handler.postDelayed(this, 1000);
    }

    void seek(long ms) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        startedAt = SystemClock.uptimeMillis();
    }

    private long position() {
        return positionMs + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    @Override
    public void run() {
        if (!playing) return;
        long pos = position();
        boolean end = durationMs > 0 && pos >= durationMs;
        Bundle b = new Bundle();
        pos = end ? durationMs : pos;
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (pos / 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) pos);
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
        if (end) {
            stop();
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        } else if (playing) {
            handler.postDelayed(this, 1000);
        }
    }

    static long probe(String path) {
        if (path != null && new File(path).isFile()) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (d != null && Long.parseLong(d) > 0) return Long.parseLong(d);
            } catch (RuntimeException ignored) {
            } finally {
                try { r.release(); } catch (Exception ignored) { }
            }
        }
        return Long.getLong("liteav.vod.duration.ms", 15000L);
    }
}
