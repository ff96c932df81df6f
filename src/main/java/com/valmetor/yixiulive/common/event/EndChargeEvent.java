package com.valmetor.yixiulive.common.event;

/**
 * The paid part of a live show has ended.
 */
public class EndChargeEvent {
}
