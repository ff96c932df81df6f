package com.valmetor.yixiulive.live.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valmetor.yixiulive.api.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the object storage under the API server (ApiClient.BASE_URL + "/cos" + the
 * object path), signed with the signature getCosSignature handed out. Uploads run one after
 * another off the main thread; each result comes back on the main thread: 0 with the file's URL,
 * or the HTTP status (-1 for an I/O failure) with the reason.
 */
public class CosUploader {
    private static final String TAG = CosUploader.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface UploadListener {
        default void onUploadResult(int code, String message) {
            onResult(code, message);
        }

        default void onResult(int code, String message) {
        }
    }

    private final UploadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CosUploader(Context context, UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Uploads localPath to the object cosPath ("/bucket/name" or "folder/name"). Without
     * overwrite an existing object is kept and the upload fails.
     */
    public void upload(final String localPath, final String cosPath, final String sign, final boolean overwrite) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = ApiClient.BASE_URL + "/cos" + (cosPath.startsWith("/") ? "" : "/") + cosPath;
                int code;
                String message;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", sign);
                    connection.setRequestProperty("x-cos-forbid-overwrite", overwrite ? "false" : "true");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    try (InputStream in = new FileInputStream(new File(localPath));
                         OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    code = status / 100 == 2 ? 0 : status;
                    message = code == 0 ? url : "HTTP " + status;
                } catch (IOException e) {
                    Log.e(TAG, "upload failed: " + e);
                    code = -1;
                    message = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final int resultCode = code;
                final String resultMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onUploadResult(resultCode, resultMessage);
                        }
                    }
                });
            }
        });
    }
}
