// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): one danmaku: its text, style, start time and
// the size the cache stuffer measured for it.
package master.flame.danmaku.danmaku.model;

import android.graphics.Color;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public Object tag;
    public Object obj;
    public int padding;
    public byte priority;
    public int textColor = Color.WHITE;
    public int textShadowColor;
    public float textSize = -1;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public boolean isLive;
    public long duration;
    public int index;
    /** Screen line the view placed this danmaku on, -1 before it is shown. */
    public int line = -1;
    private final int type;
    private long time;
    private DanmakuTimer mTimer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public boolean isTimeOut() {
        return mTimer != null && mTimer.currMillisecond - time > duration;
    }
}
