/*
 * Holds a list of categories, each with an id, a title and an icon.
 */
package com.valmetor.yixiulive.model;

import java.util.List;

public class CategoryModel {

    public List<CategoryListBean> category_list;

    public static class CategoryListBean {
        public String id;
        public String title;
        public String icon;
    }

}
