package com.valmetor.yixiulive.utils;

import java.util.Locale;

/**
 * Short texts for spans of time.
 */
public class TimeFormatUtils {

    // how long ago, from the elapsed milliseconds: "刚刚", "5分钟前", "3小时前", "2天前"
    public static String formatTimeAgo(long elapsedMs) {
        long minutes = elapsedMs / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    // milliseconds as "mm:ss"
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
