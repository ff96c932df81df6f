/*
 * Relays an SDK send result to the manager's listener: success passes code 0 with the sent
 * message, failure passes -1 with no message. The manager field must be set before either callback
 * fires.
 */
package com.valmetor.yixiulive.live.upload;

import android.util.Log;

import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendCallback implements TIMValueCallBack {
    IMMessageManager manager;

    @Override
    public void onSuccess(Object result) {
        onSendSuccess((TIMMessage) result);
    }

    @Override
    public void onError(int code,String desc){
        Log.e("send cmd ", "error:" + desc);
        if (manager.listener != null) {
            manager.listener.onSendResult(-1, null);
        }
    }

    public void onSendSuccess(TIMMessage msg){
        Log.e("send cmd ", "success ");
        if (manager.listener != null) {
            manager.listener.onSendResult(0, msg);
        }
    }

}
