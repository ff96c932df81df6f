/*
 * One payment option pairing an int price with a diamond amount and an id.
 */
package com.valmetor.yixiulive.model;

import java.io.Serializable;

/**
 * @Package com.valmetor.yixiulive.model
 */
public class PayListModel implements Serializable {
    public int price;

    public int diamond;
    public String id;
}
