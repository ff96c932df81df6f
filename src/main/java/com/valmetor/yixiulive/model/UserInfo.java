/*
 * Serializable profile record for a user, holding an optional embedded User and a privilege level
 * that counts only until privilege_expire.
 */
package com.valmetor.yixiulive.model;

import com.valmetor.yixiulive.api.ApiRequest;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String uid;
    public String nickname;
    public String sex;
    public String age;
    public String signature;
    public String gender;
    public String level;
    public String avatar;
    /**
     * 头像框id
     */
    public int avatar_border;
    public String auth;
    public String city;
    public String bind_anchor;
    public String state;
    public String career;
    public String follow_num;
    public String fans_num;
    public String is_follow;
    public String is_black;
    public String expenditure;
    public String vip = "0";
    public int is_guard;
    public String medal;
    public String experience;
    public String anchor_exp;
    public String bind_phone;
    public  int privilege;
    public long ticket;
    public String haokan_id;
    public String emotion;
    public String like_num;
    public String duration;
    public String anchor_level;
    public int title;
    public String residual_amount;
    public User user;
    /**
     * A value in seconds; getPrivilege multiplies it by 1000 before comparing it with
     * estimateServerTime.
     */
    public long privilege_expire;

    public UserInfo() {
    }

    /**
     * Only stores the given User; no profile fields are copied from it, so uid, nickname and the
     * rest stay null.
     */
    public UserInfo(User user) {
        this.setUser(user);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * 获取用户特权等级(特权过期，返回0)
     */
    public int getPrivilege() {
        // Same check as User.getPrivilege: with privilege_expire 50, a server time of 49000
        // returns the level and 50001 returns 0.
        if (privilege_expire > 0 && privilege_expire * 1000 >= ApiRequest.estimateServerTime()) {
            return privilege;
        } else {
            return 0;
        }
    }


    /**
     * Returns the raw is_guard value with no expiry check, unlike getPrivilege.
     */
    public int getGuard() {
        return is_guard;
    }
}
