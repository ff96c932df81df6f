package com.valmetor.yixiulive.im.util;

import android.text.format.DateUtils;

import com.valmetor.yixiulive.utils.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time label of a conversation: the time of day for today, else the date.
 */
public class MessageTimeUtils {

    /** seconds: since the epoch; 0 (no message) gives an empty label. */
    public static String formatTime(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long ms = seconds * 1000;
        String pattern = DateUtils.isToday(ms) ? "HH:mm" : "MM-dd";
        return DateFormats.format(ms, new SimpleDateFormat(pattern, Locale.getDefault()));
    }
}
