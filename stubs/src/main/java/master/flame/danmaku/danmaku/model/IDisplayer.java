// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): what a parser knows of the screen.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
