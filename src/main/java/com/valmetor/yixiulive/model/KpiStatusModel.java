/*
 * Holds three KPI progress values (shares, live days, diamonds) as strings, each reached through a
 * plain getter and setter.
 */
package com.valmetor.yixiulive.model;

public class KpiStatusModel {
    private String share;
    private String live_day;
    private String diamond;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getLive_day() {
        return live_day;
    }

    public void setLive_day(String live_day) {
        this.live_day = live_day;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
