// Stand-in for the WeChat OpenSDK BaseReq (the served AAR needs the WeChat app and a registered app id).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
