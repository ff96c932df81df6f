// Stand-in for XG push 3.x XGIOperateCallback (Tencent XG push SDK; not served).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
