// Stand-in for Tencent LiteAV TXCloudVideoView (LiteAVSDK, native renderer): a plain FrameLayout that shows no picture.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void enableHardwareDecode(boolean enable) {
    }
}
