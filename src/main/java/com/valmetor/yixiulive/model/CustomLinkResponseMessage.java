package com.valmetor.yixiulive.model;

/**
 * Link-mic answer sent to the other anchor; vid is read by the receiver for commands 2002 and
 * 2003.
 */
public class CustomLinkResponseMessage extends CustomC2CMessage {
    private String vid;

    public CustomLinkResponseMessage(int cmdid, String uid, String message_send_time, String vid) {
        super(cmdid, uid, message_send_time);
        this.vid = vid;
    }
}
