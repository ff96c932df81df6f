// Stand-in for Tencent LiteAV TXVideoJoiner (LiteAVSDK 9.1 UGC, native encoder, needs a licence): accepts the clip
// list, reports progress through the main Looper and writes the output by copying the first clip (no re-encoding,
// no picture work); a missing clip fails the join.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TXVideoJoiner {
    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> paths = new ArrayList<>();
    private TXVideoJoinerListener listener;
    private int step = -1;

    public TXVideoJoiner(Context context) {
    }

    /** 0 when every clip is a readable file, -1 otherwise. */
    public int setVideoPathList(List<String> videoPaths) {
        paths.clear();
        for (String path : videoPaths) {
            if (path == null || !new File(path).isFile()) return -1;
            paths.add(path);
        }
        return paths.isEmpty() ? -1 : 0;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        this.listener = listener;
    }

    public void joinVideo(int quality, final String outputPath) {
        if (step >= 0) return;
        step = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (step < 0) return;
                if (step < paths.size()) {
                    step++;
                    if (listener != null) listener.onJoinProgress((float) step / paths.size());
                    handler.postDelayed(this, 100);
                    return;
                }
                step = -1;
                TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
                try {
                    // Only the first clip is copied and the quality is ignored, unlike the SDK,
                    // which encodes all clips in order into one file.
                    copy(paths.get(0), outputPath);
                    result.retCode = TXVideoEditConstants.JOIN_RESULT_OK;
                    result.descMsg = "joined " + paths.size() + " clips";
                } catch (IOException | RuntimeException e) {
                    result.retCode = TXVideoEditConstants.JOIN_RESULT_FAILED;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                if (listener != null) listener.onJoinComplete(result);
            }
        });
    }

    public void cancel() {
        step = -1;
    }

    private static void copy(String from, String to) throws IOException {
        File out = new File(to);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream o = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        }
    }
}
