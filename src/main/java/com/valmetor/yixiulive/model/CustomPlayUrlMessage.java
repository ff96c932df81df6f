/*
 * Adds a play URL string to the base message; the constructor passes the first three values to
 * CustomC2CMessage and stores playUrl in sender_play_url.
 */
package com.valmetor.yixiulive.model;

public class CustomPlayUrlMessage extends CustomC2CMessage {
    private String sender_play_url;

    public CustomPlayUrlMessage(int cmdid, String uid, String message_send_time, String playUrl) {
        super(cmdid, uid, message_send_time);
        this.sender_play_url = playUrl;
    }

    public String getSender_play_url() {
        return sender_play_url;
    }

    public void setSender_play_url(String sender_play_url) {
        this.sender_play_url = sender_play_url;
    }
}
