package com.valmetor.yixiulive.model;

/**
 * A line such as "进入直播间" shown for a user in the live room.
 */
public class RoomSystemMsg {
    public User user;
    public String msg;

    public void setUser(User user) {
        this.user = user;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
