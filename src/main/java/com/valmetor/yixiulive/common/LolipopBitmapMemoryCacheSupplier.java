/*
 * Supplies Fresco's bitmap memory cache limits, sized from the app's per-process memory class.
 */
package com.valmetor.yixiulive.common;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 按系统版本和可用内存提供位图内存缓存参数
 */
public class LolipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
    private ActivityManager activityManager;

    public LolipopBitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // From Lollipop on, the cache holds at most 56 entries, and before that 256. The
        // eviction-queue and per-entry size limits are left unbounded.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new MemoryCacheParams(getMaxCacheSize(), 56, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)
                : new MemoryCacheParams(getMaxCacheSize(), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private int getMaxCacheSize() {
        // getMemoryClass() is in megabytes, so a memory class of 192 gives 192 MB here.
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // The tiers are: under 32 MB gives a 4 MB cache, under 64 MB gives 6 MB, and otherwise a
        // quarter of the memory. For example, 192 MB yields 48 MB, or 8 MB on Gingerbread and
        // earlier.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD ? 8*ByteConstants.MB : maxMemory/4;
        }
    }
}
