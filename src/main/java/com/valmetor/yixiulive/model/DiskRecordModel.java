package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * Record with a time string and a list of PrizeBean entries, each holding an icon and a num
 * string.
 */
public class DiskRecordModel {

    public String time;
    public List<PrizeBean> prize;

    public static class PrizeBean {
        public String icon;
        public String num;
    }
}
