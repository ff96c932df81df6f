/*
 * Keeps gift data in static fields and on disk, and manages each gift's downloaded assets. Each
 * save method ignores strings under 10 characters, parses the JSON with Gson into its model,
 * publishes the result in a static field, and writes the raw string over a fixed file under
 * baseDir. Each load method reads that file back without touching the static fields. A gift's
 * assets live under motionDir in a directory named by its id, which the has* checks probe. The zip
 * fetched by downloadZip can be passed to unzip once its download is done.
 */
package com.valmetor.yixiulive.view.gift;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.model.AddAnimModel;
import com.valmetor.yixiulive.model.AssortGift;
import com.valmetor.yixiulive.model.GiftListModel;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物资源缓存：
 * 每个礼物的资源保存在 Motion 目录下以礼物id命名的目录中，
 * 其中包含 meta.json、data.json、img_0.png 等文件。
 */
public class GiftCacheManager {
    /**
     * Static so the nested GiftDownloadListener can log under the same tag.
     */
    private static final String logTag = GiftCacheManager.class.getSimpleName();
    // 礼物栏目
    public static List<AssortGift> assortGifts = new ArrayList<>();
    // 所有礼物资源
    public static List<GiftResourceModel.GiftResource> giftResources = new ArrayList<>();
    // 礼物动画数据
    public static AddAnimModel addAnimModel;

    /**
     * The path is built once, when the class loads, so HkApplication.getInstance() must already be
     * set. For example, <filesDir> gives <filesDir>/com.valmetor.yixiulive/Motion for motionDir.
     */
    public static final String baseDir = HkApplication.getInstance().getFilesDir() + "/com.valmetor.yixiulive";
    public static final String motionDir = baseDir + "/Motion";
    /**
     * Each save method overwrites one of these files whole (append flag false), so only the latest
     * accepted payload is kept.
     */
    public static final String giftListPath = baseDir + "/gift_list_model.text";
    public static final String giftResourcePath = baseDir + "/gift_resource_model.text";
    public static final String addAnimPath = baseDir + "/gift_add_anim.text";
    /**
     * Created eagerly; being declared after the path constants, it initialises after them.
     */
    private static final GiftCacheManager instance = new GiftCacheManager();

    /**
     * Shared by the load and save methods; saveGiftList builds its own Gson instead.
     */
    private Gson gson;

    public GiftCacheManager() {
        gson = new GsonBuilder().create();
    }

    public static GiftCacheManager getInstance() {
        return instance;
    }

    /**
     * 是否已经下载了meta文件
     */
    public boolean hasMeta(String giftId) {
        return FileUtils.isFileExistsByPath(getMetaPath(giftId));
    }

    /**
     * 是否已经下载了data文件
     *
     * @param giftId 礼物的值
     * @return true（有数据）、false（没有下载到data文件）
     */
    public boolean hasData(String giftId) {
        return FileUtils.isFileExistsByPath(getDataPath(giftId));
    }

    /**
     * 礼物资源目录中是否有第一张图片资源
     *
     * @return true （有数据）、false（没有下载好图片资源）
     */
    public boolean hasImage(String giftId) {
        return FileUtils.isFileExistsByPath(getGiftDir(giftId) + "/img_0.png");
    }


    public String getGiftDir(String giftId) {
        return motionDir + "/" + giftId;
    }

    public String getMetaPath(String giftId) {
        return getGiftDir(giftId) + "/meta.json";
    }

    public String getDataPath(String giftId) {
        return getGiftDir(giftId) + "/data.json";
    }

    /**
     * 保存礼物列表
     */
    public void saveGiftList(String giftListString) {
        // A string of fewer than 10 characters counts as no payload: both the static list and the
        // file stay as they were. A null argument throws NullPointerException here.
        if (giftListString.length() < 10) {
            return;
        }
        // Parsing comes before the write, so malformed JSON throws from Gson and the cached file
        // is left unchanged.
        GiftListModel giftListModel = new GsonBuilder().create().fromJson(giftListString, GiftListModel.class);
        // The in-memory list changes before the file is written, so the two match only once the
        // write returns.
        assortGifts = giftListModel.gift_list;
        synchronized (giftListString) {
            // The caller's string is stored as given rather than re-serialised, so loadGiftList
            // parses exactly what was accepted.
            FileUtils.writeFileFromStringByPath(giftListPath, giftListString, false);
        }
    }


    /**
     * 读取缓存的礼物列表，没有缓存时返回null
     */
    public GiftListModel loadGiftList() {
        // Returns null when the file is missing or empty; assortGifts is not updated here, so the
        // caller decides what to do with the result.
        GiftListModel giftListModel = null;
        String giftListModelString = FileUtils.readFileByPath(giftListPath, "UTF-8");
        if (!TextUtils.isEmpty(giftListModelString)) {
            giftListModel = gson.fromJson(giftListModelString, GiftListModel.class);
        }
        return giftListModel;
    }

    /**
     * 保存所有礼物资源
     */
    public void saveGiftResources(String giftResourceString) {
        if (giftResourceString.length() < 10) {
            return;
        }
        // Same order as saveGiftList: length check, parse, publish the list, then overwrite the
        // file.
        GiftResourceModel giftResourceModel = gson.fromJson(giftResourceString, GiftResourceModel.class);
        giftResources = giftResourceModel.gift_list;
        synchronized (giftResourceString) {
            FileUtils.writeFileFromStringByPath(giftResourcePath, giftResourceString, false);
        }
    }

    /**
     * 获取所有礼物资源
     */
    public GiftResourceModel loadGiftResources() {
        // Null when nothing is cached; the static giftResources list is left as it is.
        GiftResourceModel giftResourceModel = null;
        String giftResourceModelString = FileUtils.readFileByPath(giftResourcePath, "UTF-8");
        if (!TextUtils.isEmpty(giftResourceModelString)) {
            giftResourceModel = gson.fromJson(giftResourceModelString, GiftResourceModel.class);
        }
        return giftResourceModel;
    }

    /**
     * 保存礼物动画数据
     */
    public void saveAddAnim(String addAnimString) {
        if (addAnimString.length() < 10) {
            return;
        }
        // The parsed model becomes the static addAnimModel before the file is written.
        addAnimModel = gson.fromJson(addAnimString, AddAnimModel.class);
        synchronized (addAnimString) {
            FileUtils.writeFileFromStringByPath(addAnimPath, addAnimString, false);
        }

    }

    /**
     * 加载礼物动画数据，没有缓存时返回空的模型
     */
    public AddAnimModel loadAddAnim() {
        // Starts as an empty model, so callers get a non-null result when no file exists. This
        // local hides the static field, so the static one does not change.
        AddAnimModel addAnimModel = new AddAnimModel();
        String addAnimModelString = FileUtils.readFileByPath(addAnimPath, "UTF-8");
        if (!TextUtils.isEmpty(addAnimModelString)) {
            addAnimModel = gson.fromJson(addAnimModelString, AddAnimModel.class);
        }
        return addAnimModel;
    }

    /**
     * 根据礼物ID，在资源列表中，找到该礼物的竖屏格式信息。有可能是null。
     */
    public GiftResourceModel.GiftResource.ZipBean getVerticalZip(String giftId) {
        // Linear scan that stops at the first entry whose gift_id equals giftId. For ids
        // ["12","15"] and giftId "15", it returns the second entry's resource.vertical, and null
        // if no id matches.
        GiftResourceModel.GiftResource.ZipBean verticalZip = null;
        for (int i = 0; i < giftResources.size(); i++) {
            if (giftResources.get(i).gift_id.equals(giftId)) {
                verticalZip = giftResources.get(i).resource.vertical;
                break;
            }
        }
        return verticalZip;
    }

    /**
     * 通过okdownload下载礼物zip包
     *
     * @param zipUrl     下载地址
     * @param listener   监听
     * @param configPath 礼物目录名
     */
    public void downloadZip(String zipUrl, String configPath, DownloadListener listener) {
        // Saves the zip as <motionDir>/<configPath>.zip; for configPath "88" that is
        // <motionDir>/88.zip. setPassIfAlreadyCompleted(true) lets okdownload report an already
        // finished task as done without fetching it again. enqueue returns at once, and results
        // arrive through the listener.
        com.liulishuo.okdownload.DownloadTask task = new com.liulishuo.okdownload.DownloadTask.Builder(zipUrl, GiftCacheManager.motionDir,
                configPath + ".zip")
                .setPassIfAlreadyCompleted(true)
                .build();
        task.enqueue(listener);
    }

    /**
     * 通过okdownload下载礼物连击数字
     *
     * @param zipUrl        下载地址
     * @param listener      监听
     * @param giftDimension 文件名中的标识
     */
    public void downloadGiftNumJson(String zipUrl, String giftDimension, @NonNull DownloadListener listener) {
        // The file name embeds the dimension tag: "X" gives <motionDir>/json_gift_num_X.json. Like
        // downloadZip, it is asynchronous and skips files okdownload already completed.
        com.liulishuo.okdownload.DownloadTask task = new com.liulishuo.okdownload.DownloadTask.Builder(zipUrl, GiftCacheManager.motionDir,
                "json_gift_num_" + giftDimension + ".json")
                .setPassIfAlreadyCompleted(true)
                .build();
        task.enqueue(listener);
    }

    /**
     * 只记录下载错误的监听器
     */
    public static class GiftDownloadListener extends com.liulishuo.okdownload.core.listener.DownloadListener3 {

        @Override
        protected void started(@NonNull com.liulishuo.okdownload.DownloadTask downloadTask) {

        }

        @Override
        protected void canceled(@NonNull com.liulishuo.okdownload.DownloadTask downloadTask) {

        }

        @Override
        protected void warn(@NonNull com.liulishuo.okdownload.DownloadTask downloadTask) {

        }

        @Override
        protected void completed(@NonNull com.liulishuo.okdownload.DownloadTask downloadTask) {

        }

        @Override
        protected void error(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull Exception realCause) {
            // Joins the task URL and the exception message; a null message is printed as "null".
            // Each other callback in this listener has an empty body.
            Log.e(logTag, task.getUrl() + "下载异常：" + realCause.getMessage());
        }

        @Override
        public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {

        }

        @Override
        public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {

        }

        @Override
        public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockIndex, long currentOffset, long totalLength) {

        }
    }

    /**
     * 解压文件
     *
     * @param targetName 解压目录名
     */
    public boolean unzip(com.liulishuo.okdownload.DownloadTask downloadTask, String targetName) {
        // Starts false, so both an IOException and a false result from ZipUtils make the method
        // report failure.
        boolean done = false;
        File zip = downloadTask.getFile();
        // A task with no resolved file, or an empty target name, returns false before anything is
        // extracted.
        if (zip == null || TextUtils.isEmpty(targetName)) {
            Log.e(logTag, "解压：" + downloadTask.getFilename() + "异常");
            return false;
        }
        // 解压到zip文件所在目录下的同名目录
        File zipNameDir = new File(zip.getParent() + "/" + targetName);
        try {
            // 解压
            done = ZipUtils.unzip(zip, zipNameDir);
            if (done) {
                Log.e(logTag, "解压" + targetName + "成功");
            }
        } catch (IOException e) {
            // The exception is logged rather than rethrown; done is still false, so the caller
            // sees false.
            e.printStackTrace();
            Log.e(logTag, "解压" + targetName + "异常" + e.getMessage());
        }
        return done;
    }

    public GiftResourceModel.GiftResource findGiftResource(String giftId, String type) {
        GiftResourceModel.GiftResource resource = null;
        // Returns the first resource whose gift_id equals giftId, or null when none match.
        for (int i = 0; i < giftResources.size(); i++) {
            if (giftResources.get(i).gift_id.equals(giftId)) {
                resource = giftResources.get(i);
                break;
            }
        }

        return resource;
    }
}
