// Stand-in for AgentWeb 4.x (not served by any registry): the library's log switch.
package com.just.agentweb;

public class LogUtils {
    static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }
}
