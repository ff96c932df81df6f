// Stand-in for Tencent LiteAV TXLiveBase (LiteAVSDK 9.1, native, needs a licence): reports its version only.
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "9.1.10566-standin";
    }
}
