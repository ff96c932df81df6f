/*
 * A premium number the user owns, with price and expiry kept as strings.
 */
package com.valmetor.yixiulive.model;

/**
 * 拥有靓号对象
 */
public class HasNumberModel {
    public String num;
    public String price;
    public String expire_time;
}
