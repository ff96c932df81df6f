/*
 * Holds one side of a co-host PK match. It is built either from server PK info or from the room,
 * host and group details known locally. ticket starts at "0" and increase_ticket at 0. Each
 * constructor sets a different subset of fields, so the unset fields stay null or at those initial
 * values. toString joins the main fields with spaces for logging.
 */
package com.valmetor.yixiulive.model;

/**
 * 连麦pk主播信息
 */
public class LinkMicPKHost {

    public String uid;
    public String nickname;
    public String vid;
    public String avatar;
    public String mix_id;
    public String ticket = "0";
    public String start_time;
    public int increase_ticket = 0;//增加的票数
    public String duration;
    public String process;
    public String punish_id;
    public String punish_title;
    public String punish_duration;
    public String punish_start;
    public boolean isCurrentHostGift;

    /**
     * Copies ticket, timing and punishment fields from the server bean, so ticket replaces the
     * initial "0". mix_id and increase_ticket are not set, and mix_id stays null.
     */
    public LinkMicPKHost(VideoConfigModel.PkInfoBean info) {
        this.nickname = info.nickname;
        this.vid = info.vid;
        this.uid = info.uid;
        this.avatar = info.avatar;
        this.ticket = info.ticket;
        this.start_time = info.start_time;
        this.duration = info.duration;
        this.process = info.process;
        this.punish_id = info.punish_id;
        this.punish_title = info.punish_title;
        this.punish_duration = info.punish_duration;
        this.punish_start = info.punish_start;
    }

    /**
     * Maps roomId to vid, anthorId to uid, anthorImg to avatar and groupId to mix_id. ticket keeps
     * "0", and timing and punishment fields stay null.
     */
    public LinkMicPKHost(String nickName, String roomId, String anthorId, String anthorImg,
                         String groupId, int increaseTicket, boolean isCurrentHostGift) {
        this.nickname = nickName;
        this.vid = roomId;
        this.uid = anthorId;
        this.avatar = anthorImg;
        this.mix_id = groupId;
        this.increase_ticket = increaseTicket;
        this.isCurrentHostGift = isCurrentHostGift;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMix_id() {
        return mix_id;
    }

    public void setMix_id(String mix_id) {
        this.mix_id = mix_id;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getIncrease_ticket() {
        return increase_ticket;
    }

    public void setIncrease_ticket(int increase_ticket) {
        this.increase_ticket = increase_ticket;
    }


    /**
     * Null fields print as "null", for example "name 101 202 null 0 null null 0 null" after the
     * PkInfoBean constructor.
     */
    @Override
    public String toString() {

        return nickname+" "+vid+" "+uid+" "+mix_id
                +" "+ticket+" "+start_time+" "+duration+" "+increase_ticket+" "+process;
    }
}
