package com.valmetor.yixiulive.common.event;

/**
 * IM command 3101: diamonds received. Parsed from the message JSON.
 */
public class Message3101 {
    public String add_diamond;
}
