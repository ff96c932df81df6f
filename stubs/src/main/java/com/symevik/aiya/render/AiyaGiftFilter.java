// Stand-in for the AiYa effects SDK's AiyaGiftFilter (renamed AiyaEffects SDK, native AR gift renderer; not served):
// draws no effect. setEffect(path) reports ANIM_START, and ANIM_END after -Daiya.effect.ms (default 3000) through
// the main Looper, as the real one does around an effect's playback; drawToTexture hands the texture back.
package com.symevik.aiya.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AiyaGiftFilter {
    public static final int ANIM_END = 0x40000;
    public static final int ANIM_START = 0x80000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimListener listener;
    private String effect;
    private long faceDataId;
    private int width, height;

    public AiyaGiftFilter(Context context, String effect) {
        this.effect = effect;
    }

    public void create() {
    }

    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAnimListener(AnimListener listener) {
        this.listener = listener;
    }

    public void setEffect(String path) {
        handler.removeCallbacksAndMessages(null);
        effect = path;
        if (path == null) return;
        handler.post(() -> report(ANIM_START, path));
        handler.postDelayed(() -> report(ANIM_END, path), Long.getLong("aiya.effect.ms", 3000L));
    }

    private void report(int event, String path) {
        if (listener != null && path.equals(effect)) listener.onAnimEvent(0, event, path);
    }

    public void setFaceDataID(long id) {
        faceDataId = id;
    }

    public int drawToTexture(int texture) {
        return texture;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
