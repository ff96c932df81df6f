// Stand-in for Tencent IM TIMValueCallBack (old v2-style IMSDK API in package com.tencent; not served).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
