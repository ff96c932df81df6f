// Stand-in for the Alipay SDK PayTask (a billing service: needs a signed order, the Alipay app and its servers).
// It pays nothing: every payV2 answers resultStatus "6001" (the user cancelled), as Alipay does when no payment was
// made. There is no switch to make it pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real one (call it off the main thread); the order string is not paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
