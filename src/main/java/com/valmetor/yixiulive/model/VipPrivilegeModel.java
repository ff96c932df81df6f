package com.valmetor.yixiulive.model;

/**
 * One VIP privilege on the VIP page: its name and icon.
 */
public class VipPrivilegeModel {
    private String name;
    private int imageId;

    public VipPrivilegeModel(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
