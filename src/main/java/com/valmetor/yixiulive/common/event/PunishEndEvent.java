package com.valmetor.yixiulive.common.event;

/**
 * The punishment time after a PK has ended.
 */
public class PunishEndEvent {
}
