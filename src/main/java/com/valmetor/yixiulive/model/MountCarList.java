package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * The mounts (cars) on sale. CarListBean is the one car entity of all mount answers: the shop
 * list, the owned list (user_car_id, isShow, remainTime) and the animation resources.
 */
public class MountCarList {
    private List<CarListBean> carList;

    public List<CarListBean> getCarList() {
        return carList;
    }

    public static class CarListBean {
        private String carid;
        private String user_car_id;
        private String title;
        private String icon;
        // "0" and "1": the two sections of the shop
        private String subtype;
        private String price_day;
        private String price_week;
        private String price_month;
        // seconds left
        private String remainTime;
        // "1" while the mount is the one shown on entering a room
        private String isShow;
        private ResourceBean resource;

        public String getCarid() {
            return carid;
        }

        public String getUser_car_id() {
            return user_car_id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getSubtype() {
            return subtype;
        }

        public String getPrice_day() {
            return price_day;
        }

        public String getPrice_week() {
            return price_week;
        }

        public String getPrice_month() {
            return price_month;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public String getIsShow() {
            return isShow;
        }

        public ResourceBean getResource() {
            return resource;
        }
    }

    // the zip holding the entry animation, unpacked under zip_name
    public static class ResourceBean {
        private String zip;
        private String zip_name;

        public String getZip() {
            return zip;
        }

        public String getZip_name() {
            return zip_name;
        }
    }
}
