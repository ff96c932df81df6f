/*
 * Runs one upload at a time on its own thread. The video is sent first, then the cover if its path
 * names an existing file, each through post. Progress counts across both files against their
 * combined size, so the bar runs once from 0 to the total. A failure at any step becomes the
 * retCode and descMsg of the single result passed to deliverComplete. The volatile flags and
 * connection are shared between the worker thread and the caller: cancelUpload disconnects the
 * current connection, and once cancelled is set, the delivery runnables drop every callback.
 */
package com.library.liteav.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.BodyEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a video and its cover to the video store of the API server: each file is POSTed as the
 * raw body of {BASE_URL}/vod/upload?signature=..&type=video|cover&name=.., which answers (encoded
 * like every API response) {"state":0,"data":{"file_id":..,"url":..}}. One upload runs at a time;
 * progress and the result are delivered on the main thread, nothing after cancelUpload.
 */
public class VideoUploader {

    /**
     * Every listener call is posted through this handler, so listeners run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadTypes.UploadListener listener;
    private volatile boolean uploading;
    private volatile boolean cancelled;
    /**
     * Holds the connection of the post in progress and is null between posts; cancelUpload copies
     * it into a local first, so it cannot turn null between the check and the disconnect.
     */
    private volatile HttpURLConnection connection;

    public VideoUploader(Context context) {
    }

    public void setListener(UploadTypes.UploadListener listener) {
        this.listener = listener;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Also suppresses a result that has been posted but has not run yet, because the delivery
     * runnables check cancelled when they run; uploading stays true until the worker thread ends.
     */
    public void cancelUpload() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public void upload(final UploadTypes.UploadParam param) {
        // A second call while an upload runs is ignored and gets no callback.
        if (uploading) {
            return;
        }
        uploading = true;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadTypes.UploadResult result = new UploadTypes.UploadResult();
                // A null path becomes a File that is not a file, so the check below reports code
                // 1001.
                File video = new File(param.videoPath == null ? "" : param.videoPath);
                File cover = param.coverPath == null ? null : new File(param.coverPath);
                // A missing cover is dropped without error; only the video is uploaded and
                // coverUrl stays null.
                if (cover != null && !cover.isFile()) {
                    cover = null;
                }
                // For example, a 9 MB video and a 1 MB cover give a total of 10 MB, and the
                // cover's progress starts at 9 MB; a missing video counts as 0.
                long total = video.length() + (cover != null ? cover.length() : 0);
                try {
                    if (!video.isFile()) {
                        throw new UploadException(1001, "视频文件不存在");
                    }
                    JSONObject videoData = post(param.signature, "video", video, 0, total);
                    result.videoId = videoData.optString("file_id");
                    result.videoUrl = videoData.optString("url");
                    if (cover != null) {
                        result.coverUrl = post(param.signature, "cover", cover, video.length(), total).optString("url");
                    }
                    result.retCode = 0;
                    result.descMsg = "";
                } catch (UploadException e) {
                    result.retCode = e.code;
                    result.descMsg = e.getMessage();
                } catch (IOException | JSONException e) {
                    result.retCode = -1;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                // Cleared before delivery, so onComplete can start the next upload.
                uploading = false;
                deliverComplete(result);
            }
        }, "VideoUploader").start();
    }

    private JSONObject post(String signature, String type, File file, long doneBefore, long total)
            throws IOException, JSONException, UploadException {
        // A null signature is sent as an empty parameter; the name is URL-encoded because file
        // names can contain any characters.
        String url = ApiClient.BASE_URL + "/vod/upload?signature=" + URLEncoder.encode(signature == null ? "" : signature, "UTF-8")
                + "&type=" + type + "&name=" + URLEncoder.encode(file.getName(), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Streams the body with Content-Length set to the file size, instead of buffering the
            // whole file in memory.
            conn.setFixedLengthStreamingMode(file.length());
            long done = doneBefore;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Cancellation is checked before each 64 KB chunk is written; the disconnect
                    // in cancelUpload can also make a write fail with an IOException.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Posts one progress update per chunk; done starts at doneBefore, so the cover
                    // continues from where the video ended.
                    deliverProgress(done, total);
                }
            }
            // Any status other than 200 becomes the retCode.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new UploadException(conn.getResponseCode(), "上传失败(HTTP " + conn.getResponseCode() + ")");
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The response body must be run through BodyEncoder.decode before it can be parsed as
            // JSON.
            JSONObject response = new JSONObject(BodyEncoder.decode(body.toByteArray()));
            // A missing state counts as -1 and is treated as a failure.
            int state = response.optInt("state", -1);
            if (state != 0) {
                throw new UploadException(state, response.optString("msg"));
            }
            // A missing data object throws JSONException, which reaches the caller as retCode -1.
            return response.getJSONObject("data");
        } finally {
            // Clearing the field leaves cancelUpload nothing to disconnect between posts.
            conn.disconnect();
            connection = null;
        }
    }

    private void deliverProgress(final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onProgress(done, total);
                }
            }
        });
    }

    private void deliverComplete(final UploadTypes.UploadResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onComplete(result);
                }
            }
        });
    }

    private static class UploadException extends Exception {
        final int code;

        UploadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
