// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): the screen density and drawing style.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    public static final int DANMAKU_STYLE_STROKEN = 2;

    private float density = 1;
    private final DisplayerConfig config = new DisplayerConfig();

    /**
     * Only density is kept; the library's displayer also stores densityDpi and scaledDensity.
     */
    public void setDensities(float density, int densityDpi, float scaledDensity) {
        this.density = density;
    }

    @Override
    public float getDensity() {
        return density;
    }

    public DisplayerConfig getConfig() {
        return config;
    }

    public static class DisplayerConfig {
        public int style;
        public float strokeWidth;
        public boolean bold;

        public boolean hasStroke() {
            return style == DANMAKU_STYLE_STROKEN && strokeWidth > 0;
        }
    }
}
