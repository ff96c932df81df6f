/*
 * Supplies one shared TXLivePusher, built with the application context when the nested holder
 * class is first loaded by getPusher.
 */
package com.valmetor.yixiulive.live;

import android.annotation.SuppressLint;

import com.valmetor.yixiulive.HkApplication;
import com.tencent.rtmp.TXLivePusher;

/**
 * 直播推流单例
 */
public class PusherHolder {

    public static TXLivePusher getPusher() {
        return PusherInstance.pusher;
    }


    private static class PusherInstance {
        @SuppressLint("StaticFieldLeak")
        public static TXLivePusher pusher = new TXLivePusher(HkApplication.getInstance());
    }
}
