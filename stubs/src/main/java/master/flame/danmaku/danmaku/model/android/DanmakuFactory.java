// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): creates danmakus for a context.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** Only right-to-left scrolling danmakus (type 1) are made; other types give null. */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.duration = (long) (COMMON_DANMAKU_DURATION * context.scrollSpeedFactor);
        return danmaku;
    }
}
