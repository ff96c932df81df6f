package com.valmetor.yixiulive.common.event;

/**
 * New thin-face level for the pusher's beauty filter.
 */
public class LiveFaceEvent {
    public float progress;
}
