package com.valmetor.yixiulive.live.upload;

/**
 * Rate limit for incoming IM messages: at most maxCount messages are allowed in any window of
 * seconds seconds; the rest are refused until the window moves on.
 */
class MessageFilter {
    private long[] times = new long[0];
    private int next;
    private long windowMs;

    void configure(int maxCount, int seconds) {
        times = new long[maxCount];
        next = 0;
        windowMs = seconds * 1000L;
    }

    /** Counts one message and says whether it may pass. */
    synchronized boolean allow() {
        if (times.length == 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        // times[next] is the oldest of the last maxCount accepted messages.
        if (times[next] != 0 && now - times[next] < windowMs) {
            return false;
        }
        times[next] = now;
        next = (next + 1) % times.length;
        return true;
    }
}
