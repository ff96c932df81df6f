/*
 * A data holder with private fields, getters and no setters, so its values come only from code
 * that writes the fields directly. Each getter returns its field as stored, so big_wheel is null
 * if it was never filled.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * The lucky wheel: its prizes, and after a spin the id of the prize won and the message.
 */
public class DiskRewardModel {
    private int id;
    private String msg;
    private List<BigWheelBean> big_wheel;

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public List<BigWheelBean> getBig_wheel() {
        return big_wheel;
    }

    /**
     * One prize of the wheel, also read-only. Its id is separate from gift_id.
     */
    public static class BigWheelBean {
        private int id;
        private int gift_id;
        private int price;
        private int type;
        private String icon;
        private String title;

        public int getId() {
            return id;
        }

        public int getGift_id() {
            return gift_id;
        }

        public int getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
