package com.valmetor.yixiulive.common.event;

/**
 * IM command 11001: the lucky wheel's bonus of a room changed. Parsed from the message JSON.
 */
public class LiveDiskBuffEvent {
    public String anchor_uid;
    // the new bonus value
    public String inc;
    // "1" when the bonus timer starts
    public String buff;
}
