/*
 * Base message carrying a command id, a uid and a send time string. The fields are
 * package-private, so code in this package can also read them directly.
 */
package com.valmetor.yixiulive.model;

public class CustomC2CMessage {
    int cmdid;
    String uid;
    String message_send_time;

    /**
     * All three values are stored as given, with no checks.
     */
    public CustomC2CMessage(int cmdid, String uid, String message_send_time) {
        this.cmdid = cmdid;
        this.uid = uid;
        this.message_send_time = message_send_time;
    }

    public int getCmdid() {
        return cmdid;
    }

    public void setCmdid(int cmdid) {
        this.cmdid = cmdid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage_send_time() {
        return message_send_time;
    }

    public void setMessage_send_time(String message_send_time) {
        this.message_send_time = message_send_time;
    }
}
