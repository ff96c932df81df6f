// Stand-in for the WeChat OpenSDK WXAPIFactory (a billing stand-in): the API it makes finds no WeChat app, so
// sendReq sends nothing and answers false, and nothing is ever paid. There is no switch to make it pay.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
