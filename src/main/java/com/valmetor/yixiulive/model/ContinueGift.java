/*
 * Serializable pair of a Gift and an int seq, with a fixed serialVersionUID.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * 连接礼物连送
 */
public class ContinueGift implements Serializable {

    private static final long serialVersionUID = 1L;
    public Gift gift;
    public int seq;
}
