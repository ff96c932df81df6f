package com.valmetor.yixiulive.common.event;

/**
 * The PK round has ended.
 */
public class PkEndEvent {
}
