package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * The mounts the user owns.
 */
public class MyMountList {
    private List<MountCarList.CarListBean> myCarList;

    public List<MountCarList.CarListBean> getMyCarList() {
        return myCarList;
    }
}
