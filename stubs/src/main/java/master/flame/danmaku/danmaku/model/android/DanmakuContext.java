// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): the settings a danmaku view plays with.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);
    public BaseCacheStuffer mCacheStuffer = new SpannedCacheStuffer();
    public float scaleTextSize = 1f;
    public float scrollSpeedFactor = 1f;
    public int margin;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> overlappingPrevented;
    private boolean duplicateMergingEnabled;
    private final AndroidDisplayer mDisplayer = new AndroidDisplayer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public AndroidDisplayer getDisplayer() {
        return mDisplayer;
    }

    /** style 2 (stroke) takes the stroke width as its first value. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        mDisplayer.getConfig().style = style;
        mDisplayer.getConfig().strokeWidth = values != null && values.length > 0 ? values[0] : 0;
        return this;
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        mDisplayer.getConfig().bold = bold;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    /** Multiplies the time a danmaku takes to cross the view: bigger is slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        mCacheStuffer = cacheStuffer;
        if (cacheStuffer != null) {
            cacheStuffer.setProxy(proxy);
        }
        return this;
    }

    /** Danmaku type to the most screen lines it may use. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    /** Danmaku type to true when its danmakus may not overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pair) {
        overlappingPrevented = pair;
        return this;
    }

    /** Space between screen lines, in px. */
    public DanmakuContext setDanmakuMargin(int m) {
        margin = m;
        return this;
    }
}
