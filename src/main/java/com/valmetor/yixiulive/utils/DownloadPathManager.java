package com.valmetor.yixiulive.utils;

import com.valmetor.yixiulive.HkApplication;

import java.io.File;

/**
 * Where the downloaded motion (face sticker) packages are unpacked: one directory per name.
 */
public class DownloadPathManager {

    private static class SingletonHolder {
        private static final DownloadPathManager instance = new DownloadPathManager();
    }

    public static DownloadPathManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getDirByName(String name) {
        return new File(new File(HkApplication.getInstance().getFilesDir(), "motion"), name).getPath();
    }

    // true once the package of that name has been unpacked
    public boolean isParamsExists(String name) {
        String[] files = new File(getDirByName(name)).list();
        return files != null && files.length > 0;
    }
}
