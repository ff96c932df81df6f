// Stand-in for Tencent IM TIMCallBack (old v2-style IMSDK API in package com.tencent; not served).
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
