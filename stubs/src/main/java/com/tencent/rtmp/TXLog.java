// Stand-in for Tencent LiteAV TXLog (LiteAVSDK, not on our class path): writes to android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
