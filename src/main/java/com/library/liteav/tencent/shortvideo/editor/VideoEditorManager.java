package com.library.liteav.tencent.shortvideo.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editing session shared by the editor screens: the TXVideoEditer of the current video,
 * its thumbnails, the cut range and the range the preview plays in. Preview events of the editer
 * go to every registered PreviewCallback.
 */
public class VideoEditorManager implements TXVideoEditer.TXVideoPreviewListener {

    public interface PreviewCallback {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    private static VideoEditorManager instance;

    private TXVideoEditer videoEditer;
    private String videoSource;
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final List<PreviewCallback> callbacks = new ArrayList<>();
    private long cutStart, cutEnd, seekStart, seekEnd;

    public static synchronized VideoEditorManager getInstance() {
        if (instance == null) {
            instance = new VideoEditorManager();
        }
        return instance;
    }

    /**
     * Starts a session on the video at path. Returns the editer's setVideoPath result (0 = the file
     * can be edited); on failure no session is kept.
     */
    public int init(Context context, String path) {
        if (videoEditer != null) {
            videoEditer.release();
        }
        release();
        TXVideoEditer editer = new TXVideoEditer(context.getApplicationContext());
        int result = editer.setVideoPath(path);
        if (result != 0) {
            editer.release();
            return result;
        }
        videoEditer = editer;
        videoSource = path;
        long duration = editer.getTXVideoInfo().duration;
        setCutRange(0, duration);
        editer.setTXVideoPreviewListener(this);
        return 0;
    }

    public TXVideoEditer getVideoEditer() {
        return videoEditer;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public List<Bitmap> getThumbnails() {
        return thumbnails;
    }

    public void addThumbnail(Bitmap bitmap) {
        thumbnails.add(bitmap);
    }

    /** The part of the video kept when it is generated; the preview then plays this part. */
    public void setCutRange(long start, long end) {
        cutStart = start;
        cutEnd = end;
        seekRange(start, end);
    }

    public long getCutStart() {
        return cutStart;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    /** The range the preview plays and seeks in. */
    public void seekRange(long start, long end) {
        seekStart = start;
        seekEnd = end;
    }

    public long getSeekStart() {
        return seekStart;
    }

    public long getSeekEnd() {
        return seekEnd;
    }

    public void addPreviewCallback(PreviewCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removePreviewCallback(PreviewCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onPreviewProgress(int timeMs) {
        for (PreviewCallback callback : new ArrayList<>(callbacks)) {
            callback.onPreviewProgress(timeMs);
        }
    }

    @Override
    public void onPreviewFinished() {
        for (PreviewCallback callback : new ArrayList<>(callbacks)) {
            callback.onPreviewFinished();
        }
    }

    /** Ends the session; the screen that owned the editer has released it. */
    public void release() {
        if (videoEditer != null) {
            videoEditer.setTXVideoPreviewListener(null);
        }
        videoEditer = null;
        videoSource = null;
        thumbnails.clear();
        callbacks.clear();
        cutStart = cutEnd = seekStart = seekEnd = 0;
    }
}
