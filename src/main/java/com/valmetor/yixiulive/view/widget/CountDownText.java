/*
 * Shows a remaining time that a CountDownTimer lowers once per interval, formatted in one of four
 * ways. A set method stores the time, interval and format, stops any running timer and shows the
 * starting text without counting. start then counts down from the stored time, and every tick
 * writes the new remainder back into that field. The timer is stopped when the view leaves its
 * window.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Text that counts a remaining time down to zero, once per interval. Mount times show days and
 * clock time (format 1: remaining time of an owned mount, format 2: of a mount in the shop);
 * PK and punishment times show minutes and seconds.
 */
public class CountDownText extends AppCompatTextView {
    /**
     * Format codes for the PK and punishment texts; codes 1 and any other value choose the two
     * day-based texts in formatTime.
     */
    private static final int FORMAT_PK = 10;
    private static final int FORMAT_PUNISH = 11;

    /**
     * The remaining time. It is set by set and also lowered on every tick, so start resumes from
     * the last value that was shown.
     */
    private long millisLeft;
    private long interval = 1000;
    private int format;
    private CountDownTimer timer;

    public CountDownText(Context context) {
        super(context);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The interval is in milliseconds. This shows the start text but does not count until start is
     * called.
     */
    public void setCountdown(long millis, int interval, int format) {
        set(millis, interval, format);
    }

    public void setPkTime(int millis, int interval) {
        set(millis, interval, FORMAT_PK);
    }

    public void setPunishTime(int millis, int interval) {
        set(millis, interval, FORMAT_PUNISH);
    }

    private void set(long millis, int interval, int format) {
        cancel();
        // A negative time is stored as 0 and so shows as all zeros.
        this.millisLeft = Math.max(0, millis);
        this.interval = interval;
        this.format = format;
        setText(formatTime(millisLeft));
    }

    /**
     * Starts (again) from the time last set.
     */
    public void start() {
        // Stops an earlier timer first, so two timers never write to the text at once.
        cancel();
        timer = new CountDownTimer(millisLeft, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
                setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Sets zero directly in onFinish, because the last tick may have shown a value
                // just above zero.
                millisLeft = 0;
                setText(formatTime(0));
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer, which holds a reference to this view, once the view is no longer shown.
        cancel();
    }

    private String formatTime(long millis) {
        // All parts are whole seconds rounded down; for example 90061000 ms is 90061 s, which
        // gives 1 day, 1 hour, 1 minute and 1 second.
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        switch (format) {
            case FORMAT_PK:
                // The minutes are not capped at 60 here, so 3725 s shows as 62:05.
                return String.format(Locale.CHINA, "PK %02d:%02d", seconds / 60, secs);
            case FORMAT_PUNISH:
                return String.format(Locale.CHINA, "惩罚 %02d:%02d", seconds / 60, secs);
            case 1:
                return String.format(Locale.CHINA, "剩余%d天 %02d:%02d:%02d", days, hours, minutes, secs);
            // Covers format 2 and every code that has no case of its own.
            default:
                return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", days, hours, minutes, secs);
        }
    }
}
