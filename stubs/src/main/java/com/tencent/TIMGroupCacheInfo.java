// Stand-in for Tencent IM TIMGroupCacheInfo (old v2-style IMSDK API; not served): the code uses it as a type only.
package com.tencent;

public class TIMGroupCacheInfo {
}
