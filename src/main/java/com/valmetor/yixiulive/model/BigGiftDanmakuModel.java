/*
 * Mutable bean for one large gift event: the gift, its counts and value, plus a uid, nickname and
 * avatar for the user and the same three for the anchor. Each field is reached through its getter
 * and setter, whose names copy the field names, underscores included. Counts and value are kept as
 * strings, so callers must parse them before doing arithmetic.
 */
package com.valmetor.yixiulive.model;

public class BigGiftDanmakuModel {
    /**
     * cmdID is a string here, while ChatEntity stores its cmdID as an int.
     */
    private String cmdID;
    private String giftID;
    private String giftTitle;
    /**
     * historyNum, increaseNum and giftValue are text; a non-numeric value fails only where a
     * caller parses it.
     */
    private String historyNum;
    private String increaseNum;
    private String giftValue;
    private String ticket;
    private String level;
    private String gender;
    /**
     * The three user_ fields and the three anchor_ fields form matching uid, nickname and avatar
     * groups.
     */
    private String user_uid;
    private String user_nickname;
    private String user_avatar;
    private String anchor_uid;
    private String anchor_nickname;
    private String anchor_avatar;
    /**
     * The two int fields default to 0 when never set, while the String fields default to null.
     */
    private int is_guard;
    private int privilege;

    public String getCmdID() {
        return cmdID;
    }

    public void setCmdID(String cmdID) {
        this.cmdID = cmdID;
    }

    public String getGiftID() {
        return giftID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getIncreaseNum() {
        return increaseNum;
    }

    public void setIncreaseNum(String increaseNum) {
        this.increaseNum = increaseNum;
    }

    public String getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(String giftValue) {
        this.giftValue = giftValue;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getAnchor_uid() {
        return anchor_uid;
    }

    public void setAnchor_uid(String anchor_uid) {
        this.anchor_uid = anchor_uid;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public void setAnchor_avatar(String anchor_avatar) {
        this.anchor_avatar = anchor_avatar;
    }

    public int getIs_guard() {
        return is_guard;
    }

    public void setIs_guard(int is_guard) {
        this.is_guard = is_guard;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }
}
