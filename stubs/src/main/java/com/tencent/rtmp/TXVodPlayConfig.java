// Stand-in for Tencent LiteAV TXVodPlayConfig (LiteAVSDK, not on our class path): the code sets nothing on it.
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
