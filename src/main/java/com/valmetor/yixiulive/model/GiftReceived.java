/*
 * Serializable record of a gift a user received, with amount kept as a string.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * 用户收礼物记录
 */


public class GiftReceived implements Serializable{

    public String gift_id;
    public String title;
    public String icon;
    public String amount;

}
