package com.valmetor.yixiulive.common.event;

/**
 * New big-eye level for the pusher's beauty filter.
 */
public class LiveEyeEvent {
    public float progress;
}
