/*
 * Serializable record of a user who sent gifts, with ticket as a string and a list position.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * 用户送礼物记录
 */
public class GiftSend implements Serializable {

    public String uid;
    public String nickname;
    public String avatar;
    public String ticket;
    public int position;

}
