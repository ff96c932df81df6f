package com.valmetor.yixiulive.model;

/**
 * Who shared what where; recorded on the server once a share completes.
 */
public class ValidShareMessage {
    public String fromUid;
    public String toUid;
    public String vid;
    public String channel;

    public ValidShareMessage(String fromUid, String toUid, String vid, String channel) {
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.vid = vid;
        this.channel = channel;
    }
}
