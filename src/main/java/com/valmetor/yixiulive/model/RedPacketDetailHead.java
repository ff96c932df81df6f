package com.valmetor.yixiulive.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacketDetailHead implements Serializable {
    /**
     * Kept as the string read from JSON; getDiamond applies no default.
     */
    public String diamond;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public SenderInfo getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(SenderInfo senderInfo) {
        this.senderInfo = senderInfo;
    }

    public SenderInfo senderInfo;

    public RedPacketDetailHead(JSONObject object) {

        diamond = object.optString("diamond");
        // SenderInfo is an inner class, so it is created through this enclosing instance.
        senderInfo = new SenderInfo(object.optJSONObject("sender_info"));

    }

    public RedPacketDetailHead() {
    }

    /**
     * Because it is a non-static inner class, each SenderInfo keeps a reference to its
     * RedPacketDetailHead and needs one in order to be created.
     */
    public class SenderInfo {
        public SenderInfo() {
        }

        public String nickname;
        public String uid;
        public String avatar;
        public String all_diamond;
        public String redbao_num;
        public String create_time;


        /**
         * Two keys are renamed on the way in: total_diamond goes to all_diamond and num goes to
         * redbao_num. Values missing from the object become empty strings.
         */
        public SenderInfo(JSONObject object) {
            nickname = object.optString("nickname");
            uid = object.optString("uid");
            avatar = object.optString("avatar");
            all_diamond = object.optString("total_diamond");
            redbao_num = object.optString("num");
            create_time = object.optString("create_time");

        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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



        /**
         * Returns the value that was read from the total_diamond key.
         */
        public String getAll_diamond() {
            return all_diamond;
        }

        public void setAll_diamond(String all_diamond) {
            this.all_diamond = all_diamond;
        }

        /**
         * Returns the value that was read from the num key.
         */
        public String getRedbao_num() {
            return redbao_num;
        }

        public void setRedbao_num(String redbao_num) {
            this.redbao_num = redbao_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
