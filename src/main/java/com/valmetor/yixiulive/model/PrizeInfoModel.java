/*
 * Gson model of prize information: a guide picture, price tiers, a prize list and buff counters,
 * all kept as strings.
 */
package com.valmetor.yixiulive.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Package com.valmetor.yixiulive.model
 */

public class PrizeInfoModel {
    public String guide_pic;

    public PriceBean price;

    public List<PrizeListBean> prize_list;

    public String buff_total;
    public String buff_remain;
    public String buff_score;
    public String buff_time;

    public static class PriceBean {
        @SerializedName("1")
        public String price1;

        @SerializedName("10")
        public String price10;

        @SerializedName("100")
        public String price100;
    }

    public static class PrizeListBean {
        public String icon;
        public String title;
        public String type;
        public String prize_id;
        public String num;
    }
}
