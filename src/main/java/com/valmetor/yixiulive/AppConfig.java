package com.valmetor.yixiulive;

/**
 * Build switches. All off in a release build: the release servers and admin account are used,
 * push and heartbeat logging stay quiet.
 */
public class AppConfig {
    // XG push debug logging
    public static final boolean DEBUG = false;
    // debug (grey) server and admin account instead of the release ones
    public static final boolean IS_DEBUG = false;
    // verbose logging of the live-room heartbeat
    public static final boolean ENABLED = false;
}
