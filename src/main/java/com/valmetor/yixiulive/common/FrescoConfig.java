/*
 * Builds the Fresco image pipeline configuration, which sends image downloads through a new OkHttp
 * client. It combines a logging request listener, a memory-trim callback that clears Fresco's
 * memory caches under pressure, two size-capped disk caches and a bitmap memory cache sized by
 * LolipopBitmapMemoryCacheSupplier. The trim callback calls Fresco.getImagePipeline(), so it works
 * only after Fresco has been initialised.
 */
package com.valmetor.yixiulive.common;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class FrescoConfig {

    public static ImagePipelineConfig getImagePipelineConfig() {
        Set<RequestListener> requestListeners = new HashSet<>();
        // RequestLoggingListener logs each request's events and timings, and it is the only
        // listener in the set given to the pipeline.
        requestListeners.add(new RequestLoggingListener());

        final com.facebook.common.memory.MemoryTrimmableRegistry memoryTrimRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimRegistry.registerMemoryTrimmable(new com.facebook.common.memory.MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType memoryTrimType) {
                // The trim type is recognised by its suggested ratio. The three matched types
                // clear every cached decoded image, while any other type is only logged.
                final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
                Log.e("Fresco", String.format("onCreate suggestedTrimRatio : %f",suggestedTrimRatio));
                // 内存紧张时清空图片内存缓存
                if ( MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });

        // The Small and Main caches share one base directory and are kept apart by subfolder name.
        // Sizes are in bytes, so 20 * 1048576 is 20 MiB, which drops to 10 MiB and then 5 MiB as
        // free disk space falls.
        com.facebook.cache.disk.DiskCacheConfig smallCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(HkApplication.getInstance())
                .setBaseDirectoryPath(JsonUtils.getDownloadFileDir())//缓存图片基路径
                .setBaseDirectoryName("Small")//文件夹名
                .setMaxCacheSize(20 * 1048576)//缓存大小
                .setMaxCacheSizeOnLowDiskSpace(10 * 1048576)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1048576)
                .build();

        // The Main cache holds 50 MiB normally, 20 MiB when disk space is low and 5 MiB when it is
        // very low.
        com.facebook.cache.disk.DiskCacheConfig mainCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(HkApplication.getInstance())
                .setBaseDirectoryPath(JsonUtils.getDownloadFileDir())//缓存图片基路径
                .setBaseDirectoryName("Main")//文件夹名
                .setMaxCacheSize(50 * 1048576)//缓存大小
                .setMaxCacheSizeOnLowDiskSpace(20 * 1048576)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1048576)
                .build();
        // Downsampling and resizing or rotating network images reduce the size of decoded bitmaps.
        // ARGB_4444 stores two bytes per pixel instead of four, which halves bitmap memory but
        // loses colour precision.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(HkApplication.getInstance(), new OkHttpClient())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setRequestListeners(requestListeners)
                .setBitmapMemoryCacheParamsSupplier(new LolipopBitmapMemoryCacheSupplier((ActivityManager) HkApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)))
                .setMemoryTrimmableRegistry(memoryTrimRegistry)
                .setSmallImageDiskCacheConfig(smallCacheConfig)
                .setMainDiskCacheConfig(mainCacheConfig)
                .setBitmapsConfig(Bitmap.Config.ARGB_4444)
                .build();
        return config;
    }
}
