// Stand-in for the WeChat OpenSDK IWXAPI (needs the WeChat app; the stand-in reports it is not installed).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
