package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * Every mount with its animation resources (kept on disk by MountResourceCache).
 */
public class MountResourceModel {
    private List<MountCarList.CarListBean> car_list;

    public List<MountCarList.CarListBean> getCar_list() {
        return car_list;
    }
}
