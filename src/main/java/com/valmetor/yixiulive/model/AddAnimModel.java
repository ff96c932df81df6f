/*
 * Holds a version string and a list of entries, each with add_id, gift_num, icon and resource.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class AddAnimModel {

    public String version;

    public List<ListBean> list;

    public static class ListBean {
        public String add_id;
        public String gift_num;
        public String icon;
        public String resource;
    }

}
