/*
 * Static helpers on java.io.File: paths in the app cache directory, existence checks, creating and
 * recursively deleting directories, listing, and reading or writing whole files. The write helpers
 * create missing parent directories first. The read and write helpers log IO failures under TAG
 * and return null or false instead of throwing.
 */
package com.valmetor.yixiulive.utils;

import android.util.Log;

import com.valmetor.yixiulive.HkApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the caches (gifts, mounts, logs, pictures).
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    // a file of that name in the app's cache directory
    public static String getFilePath(String name) {
        return new File(HkApplication.getInstance().getCacheDir(), name).getPath();
    }

    public static boolean isFileExistsByPath(String path) {
        // Also true for directories, not only files.
        return path != null && new File(path).exists();
    }

    public static boolean isDir(File file) {
        return file != null && file.isDirectory();
    }

    public static boolean isFile(File file) {
        return file != null && file.isFile();
    }

    public static boolean createOrExistsDir(File dir) {
        // True when the directory already exists or mkdirs makes it with its parents. A plain file
        // already at the path gives false. dir must not be null.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static boolean createOrExistsDirByPath(String path) {
        return createOrExistsDir(new File(path));
    }

    // removes whatever is at the path and creates an empty file (parents included)
    public static boolean createFileByDeleteOldFile(File file) {
        // deleteDir removes a plain file as well, so anything at the path goes, and a failed
        // delete returns false at once.
        if (file.exists() && !deleteDir(file)) {
            return false;
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "createFileByDeleteOldFile: " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted; null gives false.
        return file != null && (!file.exists() || file.delete());
    }

    // a directory with everything in it, or a single file
    public static boolean deleteDir(File dir) {
        // A missing path counts as deleted, so repeated calls return true.
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles is null for a plain file or an unreadable directory, so such a path goes
        // straight to the delete below.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. If one stays behind, the final delete of the
                // still non-empty directory fails and the method returns false.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteFileByPath(String path) {
        return deleteDir(new File(path));
    }

    public static List<File> listFilesInDir(String dirPath, boolean recursive) {
        List<File> files = new ArrayList<>();
        // null for a missing path, a plain file or an unreadable directory, and the result is then
        // an empty list.
        File[] children = new File(dirPath).listFiles();
        if (children == null) {
            return files;
        }
        // This level's entries come first, followed by each subdirectory's contents. Directories
        // remain in the result.
        files.addAll(Arrays.asList(children));
        if (recursive) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFilesInDir(child.getPath(), true));
                }
            }
        }
        return files;
    }

    // null when the file cannot be read
    public static String readFile(File file, String charset) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields null.
            return out.toString(charset);
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + e.getMessage());
            return null;
        }
    }

    public static String readFileByPath(String path, String charset) {
        return readFile(new File(path), charset);
    }

    public static boolean writeFileFromStringByPath(String path, String content, boolean append) {
        File file = new File(path);
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        // With append false an existing file is truncated. FileWriter encodes with the platform's
        // default charset.
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFileFromStringByPath: " + e.getMessage());
            return false;
        }
    }

    // copies the stream into the file and closes the stream
    public static boolean writeFileFromStreamByPath(String path, InputStream in, boolean append) {
        File file = new File(path);
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        // Naming the caller's stream in the try closes it on every exit, failures included.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFileFromStreamByPath: " + e.getMessage());
            return false;
        }
    }
}
