// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): a View that plays the danmakus
// it is given, each moving from the right edge to the left across its duration, on the first free
// screen line; taps on a danmaku reach the click listener.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private boolean prepared, started, paused, showFps, drawingCache, hadDanmakus;
    private long baseUptime;
    private float rowHeight;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        config.getDisplayer().setDensities(getResources().getDisplayMetrics().density,
                getResources().getDisplayMetrics().densityDpi, getResources().getDisplayMetrics().scaledDensity);
        parser.setConfig(config).setDisplayer(config.getDisplayer());
        // Parsing runs here on the calling thread, before prepare returns; the library instead
        // prepares on its own drawing thread and reports prepared() from there.
        IDanmakus initial = parser.getDanmakus();
        if (initial != null) {
            for (BaseDanmaku danmaku : new ArrayList<>(initial.getCollection())) {
                addDanmaku(danmaku);
            }
        }
        prepared = true;
        post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    @Override
    public void showFPS(boolean show) {
        showFps = show;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Only stored: this view always draws each danmaku straight through the cache stuffer,
        // where the library renders them into cached bitmaps when this is on.
        drawingCache = enable;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        invalidate();
    }

    @Override
    public void pause() {
        syncTimer();
        paused = true;
    }

    @Override
    public void resume() {
        if (paused) {
            baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void release() {
        prepared = false;
        started = false;
        if (config != null && config.mCacheStuffer != null) {
            for (BaseDanmaku danmaku : danmakus) {
                config.mCacheStuffer.releaseResource(danmaku);
            }
        }
        danmakus.clear();
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (config == null || item == null) {
            return;
        }
        syncTimer();
        if (config.isDuplicateMergingEnabled() && item.text != null) {
            for (BaseDanmaku other : danmakus) {
                if (other.text != null && other.text.toString().equals(item.text.toString())) {
                    return;
                }
            }
        }
        item.setTimer(timer);
        item.index = danmakus.size();
        if (config.mCacheStuffer != null) {
            config.mCacheStuffer.prepare(item, false);
        }
        measure(item);
        danmakus.add(item);
        hadDanmakus = true;
        invalidate();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure && danmakus.contains(item)) {
            measure(item);
        }
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        syncTimer();
        return timer.currMillisecond;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    private void syncTimer() {
        if (started && !paused) {
            timer.update(SystemClock.uptimeMillis() - baseUptime);
        }
    }

    private void measure(BaseDanmaku danmaku) {
        if (config.mCacheStuffer == null) {
            return;
        }
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize * config.scaleTextSize);
        }
        paint.setColor(danmaku.textColor);
        paint.setFakeBoldText(config.getDisplayer().getConfig().bold);
        config.mCacheStuffer.measure(danmaku, paint, false);
        rowHeight = Math.max(rowHeight, danmaku.paintHeight);
    }

    private float xOf(BaseDanmaku d, long now) {
        return getWidth() - (now - d.getTime()) * (getWidth() + d.paintWidth) / Math.max(d.duration, 1);
    }

    private float yOf(BaseDanmaku d) {
        return getPaddingTop() + d.line * (rowHeight + config.margin);
    }

    /** The first line whose danmakus leave room for this one, or -1 when none does and overlap is prevented. */
    private int findLine(BaseDanmaku d, long now) {
        int rows = rowHeight > 0 ? (int) ((getHeight() - getPaddingTop() - getPaddingBottom() + config.margin) / (rowHeight + config.margin)) : 1;
        Integer max = config.maximumLines == null ? null : config.maximumLines.get(d.getType());
        if (max != null && max > 0) {
            rows = Math.min(rows, max);
        }
        rows = Math.max(rows, 1);
        for (int line = 0; line < rows; line++) {
            if (lineFree(line, d, now)) {
                return line;
            }
        }
        boolean prevent = config.overlappingPrevented != null && Boolean.TRUE.equals(config.overlappingPrevented.get(d.getType()));
        return prevent ? -1 : d.index % rows;
    }

    private boolean lineFree(int line, BaseDanmaku d, long now) {
        float width = getWidth();
        float speed = (width + d.paintWidth) / Math.max(d.duration, 1);
        for (BaseDanmaku o : danmakus) {
            if (o == d || o.line != line) {
                continue;
            }
            float tail = xOf(o, now) + o.paintWidth;
            if (tail > width) {
                return false;
            }
            float otherSpeed = (width + o.paintWidth) / Math.max(o.duration, 1);
            long left = o.getTime() + o.duration - now;
            if (speed > otherSpeed && width - tail < (speed - otherSpeed) * left) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !started || config == null || config.mCacheStuffer == null) {
            return;
        }
        long now = getCurrentTime();
        for (BaseDanmaku d : new ArrayList<>(danmakus)) {
            if (d.isTimeOut()) {
                danmakus.remove(d);
                config.mCacheStuffer.releaseResource(d);
                continue;
            }
            if (d.getTime() > now) {
                continue;
            }
            if (d.line < 0) {
                int line = findLine(d, now);
                if (line < 0) {
                    d.setTime(now); // wait at the right edge until a line has room
                    continue;
                }
                d.line = line;
                if (callback != null) callback.danmakuShown(d);
            }
            config.mCacheStuffer.drawDanmaku(d, canvas, xOf(d, now), yOf(d), false, config.getDisplayer().getConfig());
        }
        if (showFps) {
            paint.setColor(0xffff0000);
            // Shows the count of live danmakus, not a frame rate as the library's FPS overlay
            // does.
            canvas.drawText("danmakus: " + danmakus.size(), 10, getHeight() - 10, paint);
        }
        if (callback != null) {
            callback.updateTimer(timer);
            if (danmakus.isEmpty() && hadDanmakus) {
                hadDanmakus = false;
                callback.drawingFinished();
            }
        }
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }

    private Danmakus danmakusAt(float x, float y) {
        Danmakus hits = new Danmakus();
        if (config == null) {
            return hits;
        }
        long now = getCurrentTime();
        for (BaseDanmaku d : danmakus) {
            if (d.line < 0 || d.getTime() > now) {
                continue;
            }
            float left = xOf(d, now), top = yOf(d);
            if (x >= left && x <= left + d.paintWidth && y >= top && y <= top + d.paintHeight) {
                hits.addItem(d);
            }
        }
        return hits;
    }

    /** Only touches on a shown danmaku are taken, so the views below keep receiving the rest. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        Danmakus hits = danmakusAt(event.getX(), event.getY());
        // Only ACTION_UP over a danmaku reaches the listener, as onDanmakuClick;
        // onDanmakuLongClick and onViewClick are never called here, whereas the library reports
        // long presses and taps on empty space to them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return hits.size() > 0;
            case MotionEvent.ACTION_UP:
                if (hits.size() > 0) {
                    clickListener.onDanmakuClick(hits);
                }
                return true;
            default:
                return true;
        }
    }
}
