package com.valmetor.yixiulive.live.livecallbacks;

/**
 * Callback delivering a single result.
 */
public interface ResultCallback<T> {

    /**
     * callback when a result is available.
     *
     * @param result the result.
     */
    void onResult(T result);
}
