// Stand-in for the QQ Open SDK (not served by any registry): Global gives the SDK's shared preferences,
// opened on the running application's context.
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Global {
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // no running application: stays null
            }
        }
        return context;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        Context c = getContext();
        return c == null ? null : c.getSharedPreferences(name, mode);
    }
}
