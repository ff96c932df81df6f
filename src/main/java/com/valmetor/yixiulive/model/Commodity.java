package com.valmetor.yixiulive.model;

/**
 * A diamond package on the recharge page. price is in fen; resId is the icon the page sets.
 */
public class Commodity {
    private int amount;
    private int price;
    private transient int resId;

    public int getAmount() {
        return amount;
    }

    public int getPrice() {
        return price;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
