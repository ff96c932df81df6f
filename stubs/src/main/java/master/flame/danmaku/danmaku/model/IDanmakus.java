// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): a collection of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    BaseDanmaku last();

    Collection<BaseDanmaku> getCollection();
}
