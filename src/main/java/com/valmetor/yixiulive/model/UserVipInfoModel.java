package com.valmetor.yixiulive.model;

/**
 * VIP state: level, growth value, progress to the next level (percent and ratio as fractions
 * of 1) and expiry (seconds).
 */
public class UserVipInfoModel {
    private String level;
    private String exp;
    private String percent;
    private String ratio;
    private String expire_time;

    public String getLevel() {
        return level;
    }

    public String getExp() {
        return exp;
    }

    public String getPercent() {
        return percent;
    }

    public String getRatio() {
        return ratio;
    }

    public String getExpire_time() {
        return expire_time;
    }
}
