package com.valmetor.yixiulive.callback;

/**
 * Hands one value to whoever listens; the link-mic presenter passes itself to its view this way.
 */
public interface ValueListener<T> {
    void onValue(T value);
}
