// Stand-in for Tencent LiteAV ITXLivePlayListener (LiteAVSDK, not on our class path).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
