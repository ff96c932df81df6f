/*
 * Draws the recorder's progress bar, scaling milliseconds to maxDuration across the view width.
 * clipEnds holds the cumulative end time of each finished clip. setProgress moves the running end,
 * clipComplete appends it as a segment, and deleteLast removes the last segment and rewinds
 * progress to the previous end. selectLast only changes the colour of the last segment, and
 * setProgress or deleteLast clears that highlight. Every mutator calls invalidate, so onDraw
 * repaints from this state.
 */
package com.library.liteav.tencent.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Segmented record progress bar. Each finished clip is a segment ending at the total time it was
 * completed at, followed by a gap; the running clip grows from the last segment. A tick marks the
 * minimum duration. selectLast highlights the last segment before deleteLast removes it.
 */
public class RecordProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> clipEnds = new ArrayList<>();
    /**
     * Kept at 1 or more, so the divisions in onDraw never divide by zero.
     */
    private int maxDuration = 1;
    private int minDuration;
    private int progress;
    private boolean lastSelected;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDurationMs) {
        maxDuration = Math.max(1, maxDurationMs);
        invalidate();
    }

    public void setMinDuration(int minDurationMs) {
        minDuration = minDurationMs;
        invalidate();
    }

    /** Total recorded time in ms, finished clips included. */
    public void setProgress(int progressMs) {
        progress = progressMs;
        lastSelected = false;
        invalidate();
    }

    /** Closes the running clip as a segment. */
    public void clipComplete() {
        int lastEnd = clipEnds.isEmpty() ? 0 : clipEnds.get(clipEnds.size() - 1);
        // Skipped when nothing was recorded since the last segment, so repeated calls add no empty
        // or duplicate segments.
        if (progress > lastEnd) {
            clipEnds.add(progress);
        }
        invalidate();
    }

    public void selectLast() {
        // Stays false when there are no segments, so there is nothing to highlight.
        lastSelected = !clipEnds.isEmpty();
        invalidate();
    }

    public void deleteLast() {
        if (!clipEnds.isEmpty()) {
            clipEnds.remove(clipEnds.size() - 1);
        }
        // Progress rewinds to the end of the new last segment, or to 0 when no segments remain.
        progress = clipEnds.isEmpty() ? 0 : clipEnds.get(clipEnds.size() - 1);
        lastSelected = false;
        invalidate();
    }

    public void release() {
        clipEnds.clear();
        progress = 0;
        lastSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A 2 dp spacing, used both for the gaps between segments and for the width of the minimum
        // tick.
        float gap = 2 * getResources().getDisplayMetrics().density;
        canvas.drawColor(0x66000000);

        paint.setColor(Color.parseColor("#FF4081"));
        float lastX = 0;
        for (int i = 0; i < clipEnds.size(); i++) {
            // Converts a segment end to pixels: for example, 5000 ms of 15000 ms on a 300 px view
            // gives x = 100.
            float x = (float) clipEnds.get(i) * width / maxDuration;
            if (lastSelected && i == clipEnds.size() - 1) {
                paint.setColor(Color.parseColor("#F44336"));
            }
            // Each segment stops one gap short of its end; Math.max stops a segment shorter than
            // the gap from getting a negative width.
            canvas.drawRect(lastX, 0, Math.max(lastX, x - gap), height, paint);
            lastX = x;
        }
        paint.setColor(Color.parseColor("#FF4081"));
        float progressX = (float) progress * width / maxDuration;
        // The running clip is drawn only past the last segment; right after clipComplete or
        // deleteLast, progress equals that end, so nothing extra is drawn.
        if (progressX > lastX) {
            canvas.drawRect(lastX, 0, progressX, height, paint);
        }

        paint.setColor(Color.WHITE);
        float minX = (float) minDuration * width / maxDuration;
        canvas.drawRect(minX, 0, minX + gap, height, paint);
    }
}
