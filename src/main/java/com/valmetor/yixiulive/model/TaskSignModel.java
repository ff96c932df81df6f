/*
 * Plain data holder for a sign-in count, two string flags and a list of prize entries; nothing in
 * this class fills the fields.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class TaskSignModel {
    public int sign_in_times;
    public String has_sign_in;
    public String has_prize;
    public List<PrizeListBean> prize_list;

    /**
     * Static nested class, so it can be created without a TaskSignModel instance.
     */
    public static class PrizeListBean {
        public String type;
        public int sort;
        public String amount;
        public String receive;
        public Gift gift;
    }
}
