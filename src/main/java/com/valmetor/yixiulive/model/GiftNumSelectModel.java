/*
 * One option for how many gifts to send, with its icon, resource and selected flag, all set by the
 * constructor.
 */
package com.valmetor.yixiulive.model;

public class GiftNumSelectModel {

    public int selectNum;
    public String icon;
    public String resource;
    public boolean isSelected;

    public GiftNumSelectModel(int selectNum, String icon,String resource, boolean isSelected) {
        this.selectNum = selectNum;
        this.icon = icon;
        this.isSelected = isSelected;
        this.resource=resource;
    }

}
