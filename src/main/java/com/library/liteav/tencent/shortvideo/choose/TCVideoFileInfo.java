package com.library.liteav.tencent.shortvideo.choose;

import java.io.Serializable;

/**
 * A local video found by VideoFileManager: its path, thumbnail path (may be null) and length in ms.
 */
public class TCVideoFileInfo implements Serializable {

    private final String filePath;
    private final String thumbPath;
    private final long duration;

    public TCVideoFileInfo(String filePath, String thumbPath, long duration) {
        this.filePath = filePath;
        this.thumbPath = thumbPath;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getDuration() {
        return duration;
    }
}
