package com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Maps a clip of durationMs onto a VideoProgressView: the time under the centre line is the
 * scroll offset over the thumbnail strip width. Scrolling by hand reports onSeek while the finger
 * is down and while the strip flings on after it lifts, and onSeekFinish once the strip stops;
 * setCurrentTime moves the strip without reporting.
 */
public class VideoTimelineView {

    public interface OnSeekListener {
        void onSeek(long currentTimeMs);

        void onSeekFinish(long currentTimeMs);
    }

    private final long durationMs;
    private VideoProgressView progressView;
    private OnSeekListener seekListener;
    private int displayWidth;
    private long currentTime;
    private boolean touching;
    /** From the finger's lift until the strip has not moved for SETTLE_MS. */
    private boolean settling;
    private static final int SETTLE_MS = 100;
    private final Runnable finishSeek = new Runnable() {
        @Override
        public void run() {
            settling = false;
            if (seekListener != null) {
                seekListener.onSeekFinish(currentTime);
            }
        }
    };

    public VideoTimelineView(long durationMs) {
        this.durationMs = durationMs;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setProgressView(VideoProgressView view) {
        progressView = view;
        view.getScrollView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (touching || settling) {
                    currentTime = pxToMs(progressView.getScrollView().getScrollX());
                    if (seekListener != null) {
                        seekListener.onSeek(currentTime);
                    }
                }
                if (settling) {
                    progressView.getScrollView().removeCallbacks(finishSeek);
                    progressView.getScrollView().postDelayed(finishSeek, SETTLE_MS);
                }
            }
        });
        view.getScrollView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    touching = true;
                    // A finger on a flinging strip stops it; its own lift finishes the seek.
                    settling = false;
                    v.removeCallbacks(finishSeek);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touching = false;
                    settling = true;
                    currentTime = pxToMs(v.getScrollX());
                    v.removeCallbacks(finishSeek);
                    v.postDelayed(finishSeek, SETTLE_MS);
                }
                return false;
            }
        });
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setDisplayWidth(int width) {
        displayWidth = width;
    }

    public void setCurrentTime(long timeMs) {
        currentTime = timeMs;
        if (progressView != null && !touching && !settling) {
            progressView.getScrollView().scrollTo(msToPx(timeMs), 0);
        }
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getDuration() {
        return durationMs;
    }

    public void addRangeSlider(RangeSliderViewContainer slider) {
        progressView.addSliderView(slider);
    }

    /** Width the clip spans: the thumbnail strip, or the display width before thumbnails exist. */
    private int stripWidth() {
        int width = progressView != null ? progressView.getThumbnailsWidth() : 0;
        return width > 0 ? width : displayWidth;
    }

    public int msToPx(long timeMs) {
        return durationMs <= 0 ? 0 : (int) (timeMs * stripWidth() / durationMs);
    }

    public long pxToMs(int px) {
        int width = stripWidth();
        if (width <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(durationMs, (long) px * durationMs / width));
    }
}
