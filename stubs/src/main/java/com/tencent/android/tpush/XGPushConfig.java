// Stand-in for XG push 3.x XGPushConfig (Tencent XG push SDK; not served): the access id and key are read, as in the
// SDK, from the manifest meta-data XG_V2_ACCESS_ID / XG_V2_ACCESS_KEY (0 / "" when absent).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XGPushConfig {
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static long getAccessId(Context context) {
        Object v = metaData(context).get("XG_V2_ACCESS_ID");
        try {
            return v == null ? 0 : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAccessKey(Context context) {
        Object v = metaData(context).get("XG_V2_ACCESS_KEY");
        return v == null ? "" : String.valueOf(v);
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return b == null ? new Bundle() : b;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
