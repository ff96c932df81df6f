/*
 * Serializable holder for six login-related strings, all set once by the constructor.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

public class ThridLoginModel implements Serializable {

    public String third_uid;
    public String token;
    public String plat;
    public String nickname;
    public String unionId;
    public String avatar;

    /**
     * The arguments are all strings and come in an order unlike the field order (nickname first,
     * unionId last), so swapped arguments still compile without error.
     */
    public ThridLoginModel(String nickname, String third_uid, String token, String avatar, String plat, String unionId) {

        this.nickname = nickname;
        this.third_uid = third_uid;
        this.token = token;
        this.avatar = avatar;
        this.plat = plat;
        this.unionId = unionId;


    }


}
