/*
 * Fetches and unpacks one package on a new thread for each start call. The zip is saved beside the
 * target directory with a .zip suffix, extracted into that directory, and then deleted whether the
 * steps succeed or fail. The listener gets whole-percent progress during the download. It then
 * gets the directory path on success, or one fixed message for any IOException.
 */
package com.library.liteav.tencent.common.widget.utils;

import com.valmetor.yixiulive.utils.DownloadPathManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a motion (face sticker) package and unzips it into the motion's directory
 * (DownloadPathManager.getDirByName). The listener is called on the download thread.
 */
public class MotionDownloader {

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(String path);

        void onError(String msg);
    }

    private final String name;
    private final String url;

    public MotionDownloader(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public void start(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(DownloadPathManager.getInstance().getDirByName(name));
                // The archive sits beside the directory, not inside it, so extraction never meets
                // its own zip file.
                File zip = new File(dir.getPath() + ".zip");
                try {
                    download(zip, listener);
                    unzip(zip, dir);
                    listener.onSuccess(dir.getPath());
                } catch (IOException e) {
                    listener.onError("素材下载失败");
                } finally {
                    // Runs after onSuccess or onError as well, so the archive is removed in both
                    // cases.
                    zip.delete();
                }
            }
        }, "MotionDownloader").start();
    }

    private void download(File target, DownloadListener listener) throws IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is turned into an IOException and reaches the listener as
            // onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length. In that case the percent
            // stays 0 and is reported once.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 8192 bytes gives 50. done is a long, so done * 100 does not
                    // overflow for large files. Only a change in the whole percent is reported,
                    // not every 8 KB buffer.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        // The trailing separator stops a sibling directory whose name merely starts with this
        // one's from passing the prefix test below.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Entries that would land outside the motion directory are refused.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // ZipInputStream reads stop at the end of the current entry, so each file gets
                    // only its own bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
