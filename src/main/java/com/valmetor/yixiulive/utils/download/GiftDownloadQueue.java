/*
 * Builds an okdownload queue of gift animation zip files that are not yet in the local cache, then
 * starts or stops it as one batch. buildQueue reads GiftCacheManager.giftResources and, for each
 * entry, queues either its missing vertical zip or, when none was queued for that entry, its
 * missing add_animation zip; every file is saved under GiftCacheManager.motionDir. The built
 * DownloadContext is shared state, so startWithSerial and cancel do nothing until buildQueue has
 * produced one.
 */
package com.valmetor.yixiulive.utils.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：队列下载控制器｜基于 okdownload 封装
 */

public class GiftDownloadQueue {

    /**
     * 下载任务队列
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    /**
     * 下载队列
     */
    private com.liulishuo.okdownload.DownloadContext downloadContext;
    /**
     * 保存路径
     */
    private File downloadDir;

    /**
     * 构建下载队列
     */
    public void buildQueue(@NonNull Context context, @NonNull DownloadContextListener listener) {
        //遍历礼物数据，将新资源添加到下载队列
        if (GiftCacheManager.giftResources == null) {
            // With no resource list the method returns early, so downloadContext keeps whatever an
            // earlier successful call built, or stays null.
            Log.e("QueueController", "resourceList null,jump download");
            return;
        }
        com.liulishuo.okdownload.DownloadContext.QueueSet queueSet = new com.liulishuo.okdownload.DownloadContext.QueueSet();
        //设置保存路径
        downloadDir = new File(GiftCacheManager.motionDir);
        queueSet.setParentPathFile(downloadDir);
        // okdownload skips a task whose file it has already finished, instead of downloading it
        // again.
        queueSet.setPassIfAlreadyCompleted(true);
        // Progress callbacks for each task are limited to at most one every 200 ms.
        queueSet.setMinIntervalMillisCallbackProcess(Integer.valueOf(200));

        com.liulishuo.okdownload.DownloadContext.Builder contextBuilder = queueSet.commit();

        for (int i = 0; i < GiftCacheManager.giftResources.size(); i++) {
            //竖屏资源
            String vertical_url = GiftCacheManager.giftResources.get(i).resource.vertical.zip;
            String vertical_name = GiftCacheManager.giftResources.get(i).resource.vertical.zip_name;
            //检测竖屏资源文件是否缓存 | 是否需要更新
            if (!TextUtils.isEmpty(vertical_url) && !TextUtils.isEmpty(vertical_name)) {
                // The cache check depends on the animation type: id 4 is checked with hasData and
                // id 5 with hasMeta; for any other id the vertical zip is never queued.
                if (GiftCacheManager.giftResources.get(i).animation_id == 4 &&
                        !GiftCacheManager.getInstance().hasData(vertical_name)) {
                    // The zip name is stored under tag key 1 on the task, and continue skips the
                    // add_animation check, so an entry queues at most one file per call.
                    contextBuilder.bind(vertical_url).addTag(1, vertical_name);
                    continue;
                } else if (GiftCacheManager.giftResources.get(i).animation_id == 5 &&
                        !GiftCacheManager.getInstance().hasMeta(vertical_name)) {
                    contextBuilder.bind(vertical_url).addTag(1, vertical_name);
                    continue;
                }
            }
            //添加资源
            String add_vertical_url = GiftCacheManager.giftResources.get(i).add_animation.zip;
            String add_vertical_name = GiftCacheManager.giftResources.get(i).add_animation.zip_name;
            //检测页面资源文件是否缓存 | 是否需要更新
            if (!TextUtils.isEmpty(add_vertical_url) && !TextUtils.isEmpty(add_vertical_name)) {
                // Reached only when the vertical zip was not queued, either because its url or
                // name is empty or because it is already cached.
                if (!GiftCacheManager.getInstance().hasImage(add_vertical_name)) {
                    contextBuilder.bind(add_vertical_url).addTag(1, add_vertical_name);
                }
            }

        }
        //绑定监听并构建下载队列
        contextBuilder.setListener(listener);
        downloadContext = contextBuilder.build();
        // Keeps a fixed-size list view of the tasks the built context holds.
        downloadTasks = Arrays.asList(downloadContext.getTasks());
    }

    /**
     * 启动下载
     */
    public void startWithSerial(boolean serial) {
        // Does nothing until buildQueue has built a context.
        if (downloadContext != null) {
            // Passing null gives no extra per-task listener; serial true runs the tasks one after
            // another, and false runs them in parallel.
            downloadContext.start(null, serial);
        }
    }

    /**
     * 取消所有下载
     */
    public void cancel() {
        // stop is called only once the context has started; before that, cancel has no effect.
        if (downloadContext != null && downloadContext.isStarted()) {
            downloadContext.stop();
        }
    }
}
