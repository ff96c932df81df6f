package com.valmetor.yixiulive.model;

/**
 * Every field is a string, including num, type and prize_id.
 */
public class RewardModel {
    public String icon;
    public String title;
    public String num;
    public String type;
    public String prize_id;
}
