package com.valmetor.yixiulive.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and remaining times as text; all times in milliseconds.
 */
public class DateFormats {

    public static String format(long ms) {
        return format(ms, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    public static String format(long ms, SimpleDateFormat format) {
        return format.format(new Date(ms));
    }

    private static final long[] UNIT_MS = {24 * 3600000L, 3600000L, 60000L, 1000L};
    private static final String[] UNIT_NAMES = {"天", "小时", "分", "秒"};

    /**
     * Time left until endMs, in at most `units` units counted from the largest one that is not
     * zero, e.g. "3天5小时" or "20分10秒"; "0秒" once passed.
     */
    public static String formatRemaining(long endMs, int units) {
        long left = Math.max(0, endMs - System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < UNIT_MS.length && used < units; i++) {
            long value = left / UNIT_MS[i];
            left %= UNIT_MS[i];
            if (value > 0 || used > 0) {
                sb.append(value).append(UNIT_NAMES[i]);
                used++;
            }
        }
        return sb.length() == 0 ? "0秒" : sb.toString();
    }
}
