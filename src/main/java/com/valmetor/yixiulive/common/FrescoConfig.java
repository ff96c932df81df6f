package com.valmetor.yixiulive.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.d;
import com.facebook.imagepipeline.backends.okhttp3.a;
import com.facebook.imagepipeline.c.h;
import com.facebook.imagepipeline.g.b;
import com.facebook.imagepipeline.g.c;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.w;

public class FrescoConfig {

    /**
     * Each call builds a new set of listeners, trim callback and disk cache configs.
     */
    public static h getImagePipelineConfig() {
        Set<b> requestListeners = new HashSet<>();
        requestListeners.add(new c());

        final com.facebook.common.memory.c memoryTrimRegistry = d.a();
        // The match is on the ratio value, so any trim type with the same ratio as one of these
        // three also clears the cache. All other types are only logged.
        memoryTrimRegistry.a(new com.facebook.common.memory.b() {
            @Override
            public void trim(MemoryTrimType memoryTrimType) {
                final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
                Log.e("Fresco", String.format("onCreate suggestedTrimRatio : %f",suggestedTrimRatio));
                // 内存紧张时清空图片内存缓存
                if ( MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    com.facebook.drawee.backends.pipeline.b.c().a();
                }
            }
        });

        // 1048576 bytes is 1 MiB, so 20 * 1048576 = 20,971,520 bytes. This cache uses 20, 10 and 5
        // MiB, and the main one uses 50, 20 and 5 MiB.
        com.facebook.cache.a.c smallCacheConfig = com.facebook.cache.a.c.a(HkApplication.getInstance())
                .a(JsonUtils.getDownloadFileDir())//缓存图片基路径
                .a("Small")//文件夹名
                .a(20 * 1048576)//缓存大小
                .b(10 * 1048576)
                .c(5 * 1048576)
                .a();

        com.facebook.cache.a.c mainCacheConfig = com.facebook.cache.a.c.a(HkApplication.getInstance())
                .a(JsonUtils.getDownloadFileDir())//缓存图片基路径
                .a("Main")//文件夹名
                .a(50 * 1048576)//缓存大小
                .b(20 * 1048576)
                .c(5 * 1048576)
                .a();
        // ARGB_4444 takes 2 bytes per pixel, half of ARGB_8888, and keeps less colour detail.
        h config = a.a(HkApplication.getInstance(), new w())
                .a(true)
                .b(true)
                .a(requestListeners)
                .a(new LolipopBitmapMemoryCacheSupplier((ActivityManager) HkApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)))
                .a(memoryTrimRegistry)
                .b(smallCacheConfig)
                .a(mainCacheConfig)
                .a(Bitmap.Config.ARGB_4444)
                .a();
        return config;
    }
}
