/*
 * Holds a list of guardian entries whose fields are all text, with getters and, except for level,
 * setters. There is no constructor or parsing here, so values come from outside, through the
 * setters or a mapper that matches the field names.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * The guards of an anchor. expire_time is the seconds left, "0" when expired.
 */
public class GuardListModel {
    /**
     * This stays null until it is filled. The getter hands out this same list, so a caller's
     * changes to it are seen by every other holder.
     */
    private List<GuardiansBean> guardians;

    public List<GuardiansBean> getGuardians() {
        return guardians;
    }

    public static class GuardiansBean {
        private String uid;
        private String nickname;
        private String avatar;
        private String level;
        private String expire_time;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getLevel() {
            return level;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }
    }
}
