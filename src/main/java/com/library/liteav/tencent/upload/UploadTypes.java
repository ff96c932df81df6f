package com.library.liteav.tencent.upload;

/**
 * Request, result and callback of a VideoUploader upload.
 */
public class UploadTypes {

    /** signature: the VOD upload signature from the API server; videoPath/coverPath: local files. */
    public static class UploadParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /** retCode 0 means success; videoId, videoUrl and coverUrl are then set. */
    public static class UploadResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoUrl;
        public String coverUrl;

        @Override
        public String toString() {
            return "UploadResult{retCode=" + retCode + ", descMsg=" + descMsg + ", videoId=" + videoId
                    + ", videoUrl=" + videoUrl + ", coverUrl=" + coverUrl + "}";
        }
    }

    /** Called on the main thread. */
    public interface UploadListener {
        void onProgress(long uploadBytes, long totalBytes);

        void onComplete(UploadResult result);
    }
}
