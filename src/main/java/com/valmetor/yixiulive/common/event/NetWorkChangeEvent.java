package com.valmetor.yixiulive.common.event;

/**
 * type 1: the network came back; type 99: "go live" was chosen on the My page.
 */
public class NetWorkChangeEvent {
    public int type;

    public NetWorkChangeEvent(int type) {
        this.type = type;
    }
}
