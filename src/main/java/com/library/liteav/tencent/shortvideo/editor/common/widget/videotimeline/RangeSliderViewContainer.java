/*
 * Builds a translucent range view and two fixed-width coloured handles in code. bind must be
 * called with a VideoTimelineView before any layout or touch, because both convert between ms and
 * px through it. A drag turns the finger's raw-x distance from the down point into ms and adds it,
 * clamped, to the start or end saved at that moment. Moves only reposition the views; lift or
 * cancel reports the range.
 */
package com.library.liteav.tencent.shortvideo.editor.common.widget.videotimeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two handles over the thumbnail strip that mark the kept part of the clip. Dragging a handle
 * moves that end (at least MIN_DURATION_MS apart, within the clip and the maximum length) and
 * reports the new range when the finger lifts.
 */
public class RangeSliderViewContainer extends FrameLayout {

    public interface DurationChangeListener {
        void onDurationChanged(long startMs, long endMs);
    }

    private static final long MIN_DURATION_MS = 1000;

    private final View leftHandle;
    private final View rightHandle;
    private final View rangeView;
    private final int handleWidth;
    private VideoTimelineView timeline;
    private DurationChangeListener listener;
    private long startMs, endMs, maxDurationMs;

    public RangeSliderViewContainer(Context context) {
        super(context);
        handleWidth = (int) (14 * getResources().getDisplayMetrics().density);
        rangeView = new View(context);
        rangeView.setBackgroundColor(0x33FFFFFF);
        // Starts zero-wide; layoutHandles sets its width and offset.
        addView(rangeView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        // The handles are added after the range view, so they are drawn above it.
        leftHandle = newHandle(context);
        rightHandle = newHandle(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private View newHandle(Context context) {
        View handle = new View(context);
        handle.setBackgroundColor(Color.parseColor("#FF4081"));
        addView(handle, new LayoutParams(handleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        handle.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private long downStart, downEnd;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The strip must not scroll while a handle is dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Raw x is screen-relative, so moving the handle itself does not shift the
                        // reference point.
                        downX = event.getRawX();
                        downStart = startMs;
                        downEnd = endMs;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Converts the unsigned distance and then restores the sign, because
                        // pxToMs clamps negative results to 0. Example: on a 5000 ms clip over a
                        // 500 px strip, a finger 50 px left of the down point gives -500 ms.
                        long deltaMs = timeline.pxToMs(Math.abs((int) (event.getRawX() - downX)));
                        if (event.getRawX() < downX) {
                            deltaMs = -deltaMs;
                        }
                        if (v == leftHandle) {
                            // The left end is no earlier than 0 or maxDurationMs before the end,
                            // and at least MIN_DURATION_MS before the end. Example: end 8000 and
                            // max 5000 allow 3000 to 7000.
                            startMs = clamp(downStart + deltaMs, Math.max(0, endMs - maxDurationMs), endMs - MIN_DURATION_MS);
                        } else {
                            // The right end is at least MIN_DURATION_MS after the start, and no
                            // later than the clip's end or maxDurationMs after the start.
                            endMs = clamp(downEnd + deltaMs, startMs + MIN_DURATION_MS, Math.min(timeline.getDuration(), startMs + maxDurationMs));
                        }
                        layoutHandles();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        if (listener != null) {
                            listener.onDurationChanged(startMs, endMs);
                        }
                        return true;
                }
                return false;
            }
        });
        return handle;
    }

    /**
     * If min exceeds max, min wins.
     */
    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Binds the slider to a timeline with the range [startTimeMs, startTimeMs + durationMs]. */
    public void bind(VideoTimelineView timeline, long startTimeMs, long durationMs, long maxDurationMs) {
        this.timeline = timeline;
        this.startMs = startTimeMs;
        // An end past the clip is cut to the clip's length.
        this.endMs = Math.min(timeline.getDuration(), startTimeMs + durationMs);
        this.maxDurationMs = maxDurationMs;
        layoutHandles();
    }

    public void setDurationChangeListener(DurationChangeListener listener) {
        this.listener = listener;
    }

    private void layoutHandles() {
        int left = timeline.msToPx(startMs);
        int right = timeline.msToPx(endMs);
        leftHandle.setTranslationX(left);
        // The right handle sits inside the range, with its right edge on the end position.
        rightHandle.setTranslationX(right - handleWidth);
        rangeView.setTranslationX(left);
        ViewGroup.LayoutParams params = rangeView.getLayoutParams();
        params.width = Math.max(0, right - left);
        rangeView.setLayoutParams(params);
    }
}
