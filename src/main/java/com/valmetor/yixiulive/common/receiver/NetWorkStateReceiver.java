/*
 * Reacts to each delivered broadcast by posting a NetWorkChangeEvent to the default EventBus, but
 * only while no user is logged in to the messaging SDK and the network is available.
 */
package com.valmetor.yixiulive.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valmetor.yixiulive.common.event.NetWorkChangeEvent;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.tencent.TIMManager;

import org.greenrobot.eventbus.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String loginUser = TIMManager.getInstance().getLoginUser();
        Log.e("StackCard",loginUser);
        // An empty or null login user is what lets the event through; a logged-in session posts
        // nothing.
        if (TextUtils.isEmpty(loginUser)) {
            if(JsonUtils.isNetworkAvailable()){
                EventBus.getDefault().post(new NetWorkChangeEvent(1));
            }
        }
    }

}
