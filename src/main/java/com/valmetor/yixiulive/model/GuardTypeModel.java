/*
 * Read-only view of a guard-period answer: a state code plus entries with id, title and price as
 * text. With no setters or constructor, only a field-name mapper can fill it.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

/**
 * The guard periods on sale; state "0" is a good answer.
 */
public class GuardTypeModel {
    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
